/*
 * Checks the battery saving screen. The first test fixes the battery level and every device
 * setting the estimate reads, then opens PowerSavingActivity twice so the second estimate sees a
 * changed ringer. It checks the wave level, the minutes and their text, and where the optimise
 * button leads inside and outside the saving interval. The other tests check that a destroyed
 * screen drops out of PowerObserverService's listener list, and how CustomRoundWaveView measures
 * itself.
 */
package com.prisario.cleanmaster.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.model.IntervalTimeSavingManager;
import com.prisario.cleanmaster.service.PowerObserverService;
import com.prisario.cleanmaster.view.CustomRoundWaveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerSavingActivityTest {
	/**
	 * Builds and resumes the screen, then runs 500 ms of main looper time so the estimate and its
	 * text are in place before the caller reads them.
	 */
	private PowerSavingActivity open() {
		PowerSavingActivity activity = Robolectric.buildActivity(PowerSavingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	@Test
	public void showsLevelAndEstimateFromBatteryAndDeviceStateAndTheButtonFollowsTheInterval() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Brightness mode 0 is manual, so the fixed brightness of 100 set next is the value that
		// enters the estimate.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Registers tm as the manager for the default data subscription, so the data-enabled flag
		// set next is seen through either lookup.
		shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
		shadowOf(tm).setDataEnabled(true);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		mem.totalMem = 1000;
		mem.availMem = 500;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		// The first screen records the device state that the next estimate is compared against,
		// and is then closed.
		open().finish();

		// The ringer went from normal to silent since the last estimate: 50 x (11.6 + 1.4 wifi off - 0.73
		// brightness 100 - 2.27 data on + 1.6 ringer + 1.9 gps off + 0.78 bluetooth off) x 0.9 = 642.6 min.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		PowerSavingActivity activity = open();
		CustomRoundWaveView wave = (CustomRoundWaveView) activity.findViewById(R.id.level_waveView);
		assertEquals(50, (int) ReflectionHelpers.getField(wave, "progress"));
		assertEquals(642.6f, activity.mCalculateTime, 0.01f);
		// 642.6 minutes is 10 full hours and 42.6 minutes, shown as 10 h 42 min with the fraction
		// dropped.
		assertEquals("Estimated time left: 10 h 42 min", ((TextView) activity.findViewById(R.id.level_time)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.level_message).getVisibility());

		// Outside the saving interval the button opens the scan screen and hands it the estimate
		// as CalculateTime.
		activity.findViewById(R.id.level_btn).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(PowerSavingScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(642.6f, scan.getFloatExtra("CalculateTime", 0), 0.01f);

		// Starting the interval makes the same button skip the scan and open the result screen
		// with type false.
		IntervalTimeSavingManager.getInstance().startTimeInfo();
		activity.findViewById(R.id.level_btn).performClick();
		// Each getNextStartedActivity call takes the next start from the queue, so this is the
		// result screen, not the scan intent read above.
		Intent ok = shadowOf(activity).getNextStartedActivity();
		assertEquals(PowerSavingOkActivity.class.getName(), ok.getComponent().getClassName());
		assertFalse(ok.getBooleanExtra("type", true));
	}

	@Test
	public void aClosedScreenNoLongerListensToTheService() {
		ActivityController<PowerSavingActivity> screen = Robolectric.buildActivity(PowerSavingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The service reference is read before destroy, because the check afterwards needs the
		// same instance the screen registered with.
		PowerObserverService service = screen.get().mService;
		screen.pause().stop().destroy();
		// mListeners is read by reflection. By the end of destroy the screen must no longer be in
		// it.
		assertFalse(((List<?>) ReflectionHelpers.getField(service, "mListeners")).contains(screen.get()));
	}

	@Test
	public void anExactWidthOverAnOpenHeightGivesASquare() {
		CustomRoundWaveView wave = new CustomRoundWaveView(RuntimeEnvironment.getApplication(), null);
		// Width is exact at 300 and height is only capped at 500, so the view makes itself 300 by
		// 300 rather than taking the 500.
		wave.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
		assertEquals(300, wave.getMeasuredWidth());
		assertEquals(300, wave.getMeasuredHeight());
	}
}
