/*
 * Robolectric tests for the data-plan settings screen and for the monthly traffic query behind it.
 * Rows are seeded into traffic_general_tbl with SQLite date modifiers. The billing day is then
 * set, either in preferences or through the screen's dialogs, and DBHandler.queryTrafficOfMonth
 * must return {mobile, wifi} totals counted from that day. The database and
 * MyApplication.mCleanPreference outlive each activity built in a test, so a rebuilt screen shows
 * what an earlier one saved.
 */
package com.prisario.cleanmaster.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.database.DBHandler;
import com.prisario.cleanmaster.database.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlowSettingActivityTest {
	/**
	 * Declared as a long, so that products such as 300 * MB are computed in long arithmetic.
	 */
	private static final long MB = 1024 * 1024;
	/**
	 * The index order here is what row and enter take: 0 operator, 1 plan size, 2 traffic already
	 * used, 3 billing day.
	 */
	private static final int[] ROWS = {R.id.operator_information_layout, R.id.flow_set_layout, R.id.already_used_traffic_layout, R.id.account_day_layout};

	/** A mobile/wifi day on the month's 1st and one on its 2nd, dated as the month queries date them. */
	static void seedMonth(long firstMobile, long secondMobile) {
		// "start of month" as the first modifier puts the two rows on the 1st and the 2nd of the
		// current month.
		seed("start of month", firstMobile, secondMobile);
	}

	/** A mobile/wifi day on the given day and one on the day after it. */
	private static void seed(String day, long firstMobile, long secondMobile) {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The two bound modifiers follow 'now' and 'localtime'. For example, '-1 day' then '+1
		// day' yields today. The wifi column is always 0.
		String insert = "insert into traffic_general_tbl (traffic_mobile, traffic_wifi, _date) values (?, 0, date('now', 'localtime', ?, ?))";
		// The first row falls on the given day and the second one day later. With "-1 day", that
		// is yesterday and today.
		db.execSQL(insert, new Object[] {firstMobile, day, "+0 day"});
		db.execSQL(insert, new Object[] {secondMobile, day, "+1 day"});
		db.close();
	}

	private static String row(Activity activity, int i) {
		// Every row reuses the same item ids, so the lookup first narrows to the row's own layout.
		return ((TextView) activity.findViewById(ROWS[i]).findViewById(R.id.package_item_message)).getText().toString();
	}

	private static void enter(Activity activity, int i, String text) {
		activity.findViewById(ROWS[i]).findViewById(R.id.package_item_view).performClick();
		// The dialog opened by the click is taken to be the latest one shown.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.accout_edit)).setText(text);
		dialog.findViewById(R.id.accout_confirm).performClick();
	}

	@Test
	public void aBillingDayAfterTodayCountsFromThatDayLastMonth() {
		// Seeds 300 MB yesterday and 100 MB today.
		seed("-1 day", 300 * MB, 100 * MB);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Example: on the 15th the billing day becomes 16, so the period began on the 16th of last
		// month and both seeded days fall inside it.
		MyApplication.mCleanPreference.saveAccountDay(tomorrow.get(Calendar.DAY_OF_MONTH));
		// Expects 300 MB + 100 MB of mobile traffic and no wifi.
		assertArrayEquals(new long[] {400 * MB, 0}, DBHandler.getInstance().queryTrafficOfMonth());
	}

	@Test
	public void fillsTheOperatorFromTheSimSavesEachValueAndTheBillingDayStartsTheMonth() {
		// Yesterday and today, with today as the billing day: only today's row is in the month, on any day.
		seed("-1 day", 300 * MB, 100 * MB);
		// Today's day of month, as text, in the form the billing-day row displays.
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// The SIM operator code is set before the activity is built, because row 0 is checked
		// straight after setup.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		FlowSettingActivity activity = Robolectric.buildActivity(FlowSettingActivity.class).setup().get();
		assertEquals("China Unicom", row(activity, 0));
		// With no billing day saved yet, the row shows 1.
		assertEquals("1", row(activity, 3));

		enter(activity, 0, "My operator");
		enter(activity, 1, "2048");
		// 2048 MB entered is displayed as 2048 / 1024 = 2.0 GB.
		assertEquals("2.0 GB per month", row(activity, 1));
		// One past the current month's last day is out of range: an error toast appears and the
		// row keeps 1.
		int days = Calendar.getInstance(Locale.CHINA).getActualMaximum(Calendar.DATE);
		enter(activity, 3, String.valueOf(days + 1));
		assertEquals(activity.getString(R.string.enter_date_error), ShadowToast.getTextOfLatestToast());
		assertEquals("1", row(activity, 3));
		enter(activity, 3, today);
		assertEquals(today, row(activity, 3));
		// With today as the billing day, yesterday's 300 MB falls in the previous period and only
		// today's 100 MB counts.
		assertArrayEquals(new long[] {100 * MB, 0}, DBHandler.getInstance().queryTrafficOfMonth());
		activity.findViewById(R.id.package_setting_back).performClick();
		// Leaving through the back button sets RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		activity = Robolectric.buildActivity(FlowSettingActivity.class).setup().get();
		enter(activity, 2, "50");
		assertEquals("50 MB", row(activity, 2));
		// The stored baseline equals the month's recorded mobile total, 100 MB, not the 50
		// entered.
		assertEquals(100 * MB, MyApplication.mCleanPreference.getTrafficBaseline());
		// A third build reads every value back from the saved preferences.
		activity = Robolectric.buildActivity(FlowSettingActivity.class).setup().get();
		assertEquals("My operator", row(activity, 0));
		assertEquals("2.0 GB per month", row(activity, 1));
		assertEquals("50 MB", row(activity, 2));
		assertEquals(today, row(activity, 3));
	}
}
