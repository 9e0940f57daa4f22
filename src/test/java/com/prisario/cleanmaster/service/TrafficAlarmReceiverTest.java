/*
 * Checks daily traffic accounting with FreshApp and UidTrafficShadow. On first start the app
 * records counter baselines and per-uid rows, and schedules a repeating elapsed-realtime alarm for
 * 23:59. Each firing adds the growth of the device counters to the month totals and each uid's
 * growth to today's rows. The second test backdates the stored rows and rebuilds TrafficModel, so
 * a uid without a row for today continues from its stored counter. The counters come from
 * ShadowTrafficStats and UidTrafficShadow, which the tests set before each firing.
 */
package com.prisario.cleanmaster.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;

import com.prisario.FreshApp;
import com.prisario.UidTrafficShadow;
import com.prisario.cleanmaster.bean.AppTraffic;
import com.prisario.cleanmaster.database.DBHandler;
import com.prisario.cleanmaster.database.DBHelper;
import com.prisario.cleanmaster.model.PreferenceModel;
import com.prisario.cleanmaster.model.TrafficModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import static com.prisario.Host.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class, shadows = UidTrafficShadow.class)
public class TrafficAlarmReceiverTest {
	@Test
	public void firstStartTakesBaselinesAndThe2359AlarmAddsTheDaysTrafficAndEachApps() throws Exception {
		// settle waits until the first-start flag is cleared, meaning the first-start work has
		// finished.
		settle(() -> !PreferenceModel.getInstance().getFirstStartPreferenceValue());
		// At first start only baselines are taken, so nothing is counted for the month yet.
		assertArrayEquals(new long[] {0, 0}, DBHandler.getInstance().queryTrafficOfMonth());
		List<AppTraffic> today = DBHandler.getInstance().queryUidTrafficToday();
		assertEquals(2, today.size());
		assertEquals(10101, today.get(0).uid);
		assertEquals(7000, today.get(0).last);

		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		for (ShadowAlarmManager.ScheduledAlarm each : shadowOf(am).getScheduledAlarms()) {
			// The alarm is found by comparing its PendingIntent with the one createPendingIntent
			// builds. If none matches, alarm stays null and the test fails on the next line.
			if (TrafficAlarmReceiver.createPendingIntent(RuntimeEnvironment.getApplication()).equals(each.operation)) {
				alarm = each;
			}
		}
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		// The app reads the real clock and the alarm the host's: half a minute covers the drift between them.
		at.setTimeInMillis(System.currentTimeMillis() + alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() + 30000);
		// The trigger is moved from elapsed realtime to wall-clock time as now + (trigger -
		// elapsedRealtime()) and must fall on minute 23 * 60 + 59 = 1439 of the day.
		assertEquals(23 * 60 + 59, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

		ShadowTrafficStats.setMobileRxBytes(800);
		ShadowTrafficStats.setTotalRxBytes(3700);
		UidTrafficShadow.setUidBytes(10102, 2000, 1500);
		UidTrafficShadow.setUidBytes(10103, 100, 0);
		// The alarm's PendingIntent is sent, and the looper is idled so the broadcast is handled
		// before the totals are read.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new long[] {200, 500}, DBHandler.getInstance().queryTrafficOfMonth());
		today = DBHandler.getInstance().queryUidTrafficToday();
		assertEquals(3, today.size());
		assertEquals(10101, today.get(0).uid);
		assertEquals(7000, today.get(0).traffic);
		// Uid 10102 was set to 2000 received plus 1500 sent, giving 3500. The new uid 10103 was
		// set to 100 plus 0, giving its own row of 100, marked storedToday.
		assertEquals(3500, today.get(1).traffic);
		assertEquals(100, today.get(2).traffic);
		assertTrue(today.get(2).storedToday);

		// After a reboot the counters start again below the baselines: nothing is taken off.
		ShadowTrafficStats.setMobileRxBytes(50);
		ShadowTrafficStats.setMobileTxBytes(0);
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The mobile counter fell from 800 to 50, and the month keeps the 200 from the earlier
		// firing.
		assertEquals(200, DBHandler.getInstance().queryTrafficOfMonth()[0]);
	}

	@Test
	public void afterARestartAnAppWithNoRowTodayGoesOnFromItsStoredCounter() throws Exception {
		settle(() -> !PreferenceModel.getInstance().getFirstStartPreferenceValue());
		Context app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		// Moving every app row to yesterday leaves the restarted model with no row for today.
		db.execSQL("update traffic_app_tbl set _date = date('now', 'localtime', '-1 day')");
		db.close();
		// With the static field cleared, getInstance builds a new model, which init then loads.
		ReflectionHelpers.setStaticField(TrafficModel.class, "instance", null); // a new process, a day on
		TrafficModel.getInstance().init(app);
		// settle waits until mAppList is filled before the receiver runs against it.
		settle(() -> !((List<?>) ReflectionHelpers.getField(TrafficModel.getInstance(), "mAppList")).isEmpty());
		UidTrafficShadow.setUidBytes(10101, 4000, 3500);
		// Calling onReceive directly with an empty Intent shows the receiver does not depend on
		// the intent's action.
		new TrafficAlarmReceiver().onReceive(app, new Intent());
		List<AppTraffic> today = DBHandler.getInstance().queryUidTrafficToday();
		assertEquals(1, today.size());
		// Uid 10101 now reads 4000 + 3500 = 7500 against its stored 7000, so today gets 500.
		assertEquals(500, today.get(0).traffic);
	}
}
