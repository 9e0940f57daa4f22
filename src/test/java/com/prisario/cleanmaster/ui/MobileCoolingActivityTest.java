/*
 * Drives the phone-cooling screen under Robolectric. Each test seeds running packages with
 * Host.run, and sometimes a battery broadcast or the ignore list. It then builds
 * MobileCoolingActivity, lets the main looper run, and checks which of the three pages is showing,
 * the app rows and the temperature text. The first test also shows that a screen opened right
 * after cooling goes straight to the finished page. Another test checks CoolingColorView built on
 * its own from code, and the last counts battery receivers before and after the screen is
 * destroyed.
 */
package com.prisario.cleanmaster.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.StickyShadow;
import com.prisario.cleanmaster.view.CoolingColorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static com.prisario.Host.run;
import static com.prisario.Host.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickyShadow.class)
public class MobileCoolingActivityTest {
	@Test
	public void showsAppsButIgnoredOnesAndTheTemperatureThenCoolsAndInsideTheIntervalShowsTheEnd() throws Exception {
		// Of the seven packages, com.android.phone never shows as a row. The ignore list saved
		// next removes c and f, which leaves a, b, d and e: four children in one row, with e last.
		ActivityManager am = run(1, "com.android.phone", "com.example.a", "com.example.b", "com.example.c",
				"com.example.d", "com.example.e", "com.example.f");
		MyApplication.mCleanPreference.saveProcessList("com.example.c,com.example.f");
		// The battery temperature extra is in tenths of a degree Celsius, so 312 is shown as 31℃
		// with the fraction dropped.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 312));
		final MobileCoolingActivity activity = Robolectric.buildActivity(MobileCoolingActivity.class).setup().get();
		final View page2 = activity.findViewById(R.id.cooling_view2), page1 = activity.findViewById(R.id.cooling_view1);
		// settle waits on this condition, so the row and text checks below see the finished scan
		// page rather than the loading one.
		settle(() -> page1.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page2.getVisibility());
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.cooling_appView);
		assertEquals(1, rows.getChildCount());
		LinearLayout row = (LinearLayout) rows.getChildAt(0);
		assertEquals(4, row.getChildCount());
		assertEquals("com.example.e", ((TextView) row.getChildAt(3).findViewById(R.id.program_name)).getText().toString());
		assertEquals("31℃", ((TextView) activity.findViewById(R.id.cooling_value)).getText().toString());

		activity.findViewById(R.id.cooling_button).performClick();
		// 300 ms of looper time is enough for the temperature text to turn into the cool_the_phone
		// message before the end page appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(activity.getString(R.string.cool_the_phone), ((TextView) activity.findViewById(R.id.cooling_value)).getText().toString());
		final View page3 = activity.findViewById(R.id.cooling_view3);
		// The last package passed to killBackgroundProcesses is e, the last row. Waiting for both
		// conditions makes sure every row was handled before the rows are counted.
		settle(() -> page3.getVisibility() == View.VISIBLE && "com.example.e".equals(shadowOf(am).getBackgroundPackage()));
		assertEquals(View.GONE, page2.getVisibility());
		assertEquals(0, rows.getChildCount());
		assertEquals("com.example.e", shadowOf(am).getBackgroundPackage());

		// A fresh screen built straight after cooling falls inside the wait interval, so it opens
		// on page 3 and skips the scan page.
		MobileCoolingActivity again = Robolectric.buildActivity(MobileCoolingActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.cooling_view3).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.cooling_view1).getVisibility());
	}

	@Test
	public void withNoAppsSaysSoAndTheButtonDoesNothing() throws Exception {
		// No package names are passed, so the screen has nothing to list.
		run(0);
		final MobileCoolingActivity activity = Robolectric.buildActivity(MobileCoolingActivity.class).setup().get();
		final View page1 = activity.findViewById(R.id.cooling_view1);
		settle(() -> page1.getVisibility() == View.GONE);
		assertEquals(activity.getString(R.string.not_program), ((TextView) activity.findViewById(R.id.cooling_text)).getText().toString());
		activity.findViewById(R.id.cooling_button).performClick();
		// Three seconds is long enough for any cooling to start. Page 2 is still showing and the
		// colour view is idle, so the click had no effect on an empty list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cooling_view2).getVisibility());
		assertTrue(((CoolingColorView) activity.findViewById(R.id.cooling_colorView)).isIdle());
	}

	@Test
	public void aCoolingViewMadeInCodeCools() {
		CoolingColorView view = new CoolingColorView(RuntimeEnvironment.getApplication());
		// With startAnimation(0) the animation ends within one second of looper time and leaves
		// the value text on cool_the_phone, the same end state the activity reaches.
		view.startAnimation(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(view.isIdle());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cool_the_phone), ((TextView) view.findViewById(R.id.cooling_value)).getText().toString());
	}

	@Test
	public void closingBeforeCoolingStopsListeningToTheBattery() throws Exception {
		run(0);
		ActivityController<MobileCoolingActivity> screen = Robolectric.buildActivity(MobileCoolingActivity.class).setup();
		// Exactly one battery receiver is registered while the screen is open. Destroying the
		// screen before any cooling must unregister it, or the count stays at 1.
		assertEquals(1, batteryReceivers());
		screen.pause().stop().destroy();
		assertEquals(0, batteryReceivers());
	}

	/**
	 * Counts registered receivers whose filter includes ACTION_BATTERY_CHANGED. Receivers for
	 * other actions are skipped, and a receiver whose filter also lists other actions still counts
	 * once.
	 */
	private static int batteryReceivers() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			n += w.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED) ? 1 : 0;
		}
		return n;
	}
}
