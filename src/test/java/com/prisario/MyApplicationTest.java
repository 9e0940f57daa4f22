/*
 * Runs the application's onCreate as a fresh process would and checks what it starts: traffic
 * baselines, the colour skin, a daily traffic alarm and the lock service. The floating window
 * service starts only after its saved setting is turned on. Before the first start the test drops
 * the preference singleton, drains earlier started services and clears the crash handler. It then
 * pumps the main looper until the first-start flag turns false, and runs a second onCreate with
 * the setting on.
 */
package com.prisario;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.mode.service.LockService;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.model.PreferenceModel;
import com.prisario.cleanmaster.service.TrafficAlarmReceiver;
import com.prisario.cleanmaster.ui.window.FloatWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	@Test
	public void startBringsUpEveryPartAndTheFloatingWindowOnlyWhenItsSettingIsOn() throws Exception {
		// These counters feed the expected baselines. Mobile is 3000 + 1000 = 4000 and all
		// interfaces are 9000 + 5000 = 14000. The wifi value asserted below, 10000, equals 14000 −
		// 4000.
		ShadowTrafficStats.setMobileRxBytes(3000);
		ShadowTrafficStats.setMobileTxBytes(1000);
		ShadowTrafficStats.setTotalRxBytes(9000);
		ShadowTrafficStats.setTotalTxBytes(5000);
		Application app = RuntimeEnvironment.getApplication();
		// A fresh process: singletons of an earlier test in this JVM are dropped and the app starts again.
		Field instance = PreferenceModel.class.getDeclaredField("instance");
		// The field is private, so setAccessible is needed before it can be set to null. The next
		// getInstance then builds the singleton anew.
		instance.setAccessible(true);
		instance.set(null, null);
		ShadowApplication shadow = shadowOf(app);
		// The empty loop body is intended: it pops every queued service start so that the checks
		// below see only what this onCreate starts.
		while (shadow.getNextStartedService() != null) {
		}
		// A fresh process has no crash handler installed yet.
		Thread.setDefaultUncaughtExceptionHandler(null);
		app.onCreate();
		// Polls at most 100 times. Each round is a real 20 ms sleep, so other threads can run,
		// plus 20 ms of main-looper time, so their posted results are handled. The loop gives up
		// after about 2 s even if the flag is still set.
		for (int i = 0; i < 100 && PreferenceModel.getInstance().getFirstStartPreferenceValue(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(4000, PreferenceModel.getInstance().getTrafficMobilePreferenceValue());
		assertEquals(10000, PreferenceModel.getInstance().getTrafficWifiPreferenceValue());
		assertArrayEquals(app.getResources().getIntArray(R.array.clean_color_array), ColorManager.getInstance().getSkinColor(app));
		assertEquals(MyApplication.mCleanPreference.getSkinColorValue(), ColorManager.getInstance().getCurrentColor());
		// Peeks at the earliest scheduled alarm, so this check needs the traffic alarm to come
		// first.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		assertEquals(TrafficAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(LockService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		// With the floating-window setting off, the lock service is the only service started.
		assertNull(shadow.getNextStartedService());

		MyApplication.mCleanPreference.saveSuspendedForm(true);
		// Cleared again so that the second onCreate starts from the same handler state as the
		// first.
		Thread.setDefaultUncaughtExceptionHandler(null);
		app.onCreate();
		// With the setting on, the lock service is still started first and the floating window
		// service second.
		assertEquals(LockService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		Intent floating = shadow.getNextStartedService();
		assertEquals(FloatWindowService.class.getName(), floating.getComponent().getClassName());
	}
}
