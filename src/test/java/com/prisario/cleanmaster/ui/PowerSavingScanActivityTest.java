/*
 * Tests the scan step of power saving and the day-based waits shared by the interval managers. The
 * main test opens the saving overview first, then the scan screen with an estimate, and waits for
 * the scan to list the running user apps. After Optimise it checks that the apps were ended, that
 * the saving and consume intervals started, that the result screen was opened, and that the
 * overview still open behind recomputed its estimate. The other tests store a wait ending tomorrow
 * in all six managers, and scan with only a system package running.
 */
package com.prisario.cleanmaster.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.model.IntervalTimeConsumeManager;
import com.prisario.cleanmaster.model.IntervalTimeCoolingManager;
import com.prisario.cleanmaster.model.IntervalTimeFloatManager;
import com.prisario.cleanmaster.model.IntervalTimeRubbishManager;
import com.prisario.cleanmaster.model.IntervalTimeSavingManager;
import com.prisario.cleanmaster.model.IntervalTimeSpeedManager;
import com.prisario.cleanmaster.util.PreferenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static com.prisario.Host.run;
import static com.prisario.Host.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerSavingScanActivityTest {
	@Test
	public void showsRunningUserAppsThenOptimizeEndsThemAndOpensTheResult() throws Exception {
		// com.android.phone is not counted, which leaves six user apps, a to f. No ignore list is
		// saved here, so all six show.
		ActivityManager am = run(1, "com.android.phone", "com.example.a", "com.example.b", "com.example.c",
				"com.example.d", "com.example.e", "com.example.f");
		Application app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		mem.totalMem = 1000;
		mem.availMem = 500;
		shadowOf(am).setMemoryInfo(mem);
		// The overview is built first and kept open. Its estimate text is checked again at the
		// end, after the scan has changed the device state.
		PowerSavingActivity overview = Robolectric.buildActivity(PowerSavingActivity.class).setup().get();
		final PowerSavingScanActivity activity = Robolectric.buildActivity(PowerSavingScanActivity.class,
				new Intent().putExtra("CalculateTime", 100f)).setup().get();
		final View button = activity.findViewById(R.id.scan_btn);
		// The optimise button only shows once the scan has filled the rows, so waiting for it
		// keeps the counts below stable.
		settle(() -> button.getVisibility() == View.VISIBLE);
		assertEquals("6 apps are draining the battery", ((TextView) activity.findViewById(R.id.scan_number)).getText().toString());
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.scan_app_layout);
		assertEquals(2, rows.getChildCount());
		// Rows hold five apps each, so six apps fill one row of five and a second row of one.
		assertEquals(5, ((LinearLayout) rows.getChildAt(0)).getChildCount());
		assertEquals(1, ((LinearLayout) rows.getChildAt(1)).getChildCount());

		// Wifi is turned off before Optimise so that the overview's later estimate differs from
		// the one made with wifi on.
		wifi.setWifiEnabled(false);
		button.performClick();
		// f, the last app listed, is the last package passed to killBackgroundProcesses. Waiting
		// for it shows every row was handled.
		settle(() -> activity.isFinishing() && "com.example.f".equals(shadowOf(am).getBackgroundPackage()));
		assertTrue(activity.isFinishing());
		assertEquals(0, rows.getChildCount());
		assertEquals("com.example.f", shadowOf(am).getBackgroundPackage());
		// changedTime is false right after Optimise, which shows that Optimise started both
		// intervals.
		assertFalse(IntervalTimeSavingManager.getInstance().changedTime(activity));
		assertFalse(IntervalTimeConsumeManager.getInstance().changedTime(activity));
		Intent ok = shadowOf(activity).getNextStartedActivity();
		assertEquals(PowerSavingOkActivity.class.getName(), ok.getComponent().getClassName());
		assertTrue(ok.getBooleanExtra("type", false));
		// The gained time passed to the result screen must be non-zero, but its exact value is not
		// fixed here.
		assertTrue(ok.getFloatExtra("time", 0) != 0);
		// 13 h 5 min is 785 minutes: the overview's new estimate at 60% battery with wifi off.
		assertEquals(activity.getString(R.string.predict_usable, "13 h 5 min"),
				((TextView) overview.findViewById(R.id.level_time)).getText().toString());
	}

	@Test
	public void aWaitSetLateInTheEveningRunsOnPastMidnight() {
		// Set at 23:30, a wait ends tomorrow: its stored day is tomorrow's, so it hasn't passed yet.
		Application app = RuntimeEnvironment.getApplication();
		// The day is read in GMT+8. At the end of a month Calendar.add rolls the date over, so on
		// the 31st the stored day is 1.
		Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		tomorrow.add(Calendar.DATE, 1);
		String end = tomorrow.get(Calendar.DATE) + "#0";
		PreferenceService preference = MyApplication.mCleanPreference;
		preference.putSavingTimeValue(app, end);
		preference.putConsumeTimeValue(app, end);
		preference.putCoolingTimeValue(app, end);
		preference.putFloatTimeValue(app, end);
		preference.putRubbishTimeValue(app, end);
		preference.putSpeedTimeValue(app, end);
		// Each manager reads its own stored value, so all six are set and all six are checked.
		assertFalse(IntervalTimeSavingManager.getInstance().changedTime(app));
		assertFalse(IntervalTimeConsumeManager.getInstance().changedTime(app));
		assertFalse(IntervalTimeCoolingManager.getInstance().changedTime(app));
		assertFalse(IntervalTimeFloatManager.getInstance().changedTime(app));
		assertFalse(IntervalTimeRubbishManager.getInstance().changedTime(app));
		assertFalse(IntervalTimeSpeedManager.getInstance().changedTime(app));
	}

	@Test
	public void withOnlySystemAppsRunningCountsNoneAndOptimizeGoesStraightToTheResult() throws Exception {
		// Only a system package is running, so the scan counts zero apps.
		run(1, "com.android.phone");
		final PowerSavingScanActivity activity = Robolectric.buildActivity(PowerSavingScanActivity.class).setup().get();
		final View button = activity.findViewById(R.id.scan_btn);
		settle(() -> button.getVisibility() == View.VISIBLE);
		assertEquals("0 apps are draining the battery", ((TextView) activity.findViewById(R.id.scan_number)).getText().toString());
		button.performClick();
		// With nothing to end, the click finishes the screen at once and starts the result screen,
		// with no waiting in between.
		assertTrue(activity.isFinishing());
		assertEquals(PowerSavingOkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
