/*
 * Checks the traffic manager screen after seeding this month's traffic through
 * FlowSettingActivityTest.seedMonth. The one-touch text and the switch image turn monitoring on
 * and off, with matching drawables and texts. After the settings screen returns, whatever its
 * result code, the screen reads the saved plan and used traffic again. It shows the plan and
 * passes the remaining amount, or the overage, to ResidualFlowView as text, unit, percentage and
 * message. Two more tests check ResidualFlowView on its own: the default covered colour and square
 * measuring.
 */
package com.prisario.cleanmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.view.ResidualFlowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlowManagerActivityTest {
	/**
	 * The number of bytes in a mebibyte, used to turn the seeded megabyte amounts into bytes.
	 */
	private static final long MB = 1024 * 1024;

	/**
	 * Returns the resource id of the drawable the switch image currently shows.
	 */
	private static int image(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.traffic_switch)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void monitoringSwitchPlanAndWhatRemainsOrTheOverage() {
		// Seeds 300 MB and 100 MB, which count as 400 MB used this month.
		FlowSettingActivityTest.seedMonth(300 * MB, 100 * MB);
		FlowManagerActivity activity = Robolectric.buildActivity(FlowManagerActivity.class).setup().get();
		TextView setting = (TextView) activity.findViewById(R.id.traffic_text_setting);
		ResidualFlowView wave = (ResidualFlowView) activity.findViewById(R.id.traffic_waveView);
		assertEquals(activity.getString(R.string.one_touch), setting.getText().toString());
		assertEquals(R.drawable.switch_default, image(activity));

		setting.performClick();
		assertTrue(MyApplication.mCleanPreference.getNetraffic());
		assertEquals(R.drawable.switch_01, image(activity));
		assertEquals(activity.getString(R.string.flow_not_set), setting.getText().toString());

		activity.findViewById(R.id.traffic_setting_view).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(FlowSettingActivity.class.getName(), settings.getComponent().getClassName());
		// The preferences are saved before receiveResult, because the screen reads them when the
		// result comes back.
		MyApplication.mCleanPreference.saveTotalFlow(2048);
		MyApplication.mCleanPreference.saveUsedTraffic(24);
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
		// A plan of 2048 MB is shown as "2.0 GB".
		assertEquals("Plan: 2.0 GB", ((TextView) activity.findViewById(R.id.traffic_text_sum)).getText().toString());
		assertEquals(View.GONE, setting.getVisibility());
		// 2048 MB - 400 MB used this month - 24 MB entered = 1624 MB left.
		assertEquals("1.59", ReflectionHelpers.getField(wave, "progressTxt"));
		// The 1624 MB left is 1624 / 1024 = 1.586 GB, shown as "1.59".
		assertEquals("GB", ReflectionHelpers.getField(wave, "unit"));
		// 1624 / 2048 = 0.793, so the wave shows 79 percent.
		assertEquals(79, (int) ReflectionHelpers.getField(wave, "progress"));
		assertEquals(activity.getString(R.string.surplus_this_month), ReflectionHelpers.getField(wave, "messageText"));

		MyApplication.mCleanPreference.saveTotalFlow(100);
		// The result is RESULT_CANCELED, yet the values are still read again, so the refresh does
		// not depend on the result code.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		// 100 - 400 - 24 = -324 MB, so the overage of 324 is shown in MB and the progress reads
		// 100.
		assertEquals("324", ReflectionHelpers.getField(wave, "progressTxt"));
		assertEquals("MB", ReflectionHelpers.getField(wave, "unit"));
		assertEquals(100, (int) ReflectionHelpers.getField(wave, "progress"));
		assertEquals(activity.getString(R.string.excess_flow), ReflectionHelpers.getField(wave, "messageText"));

		activity.findViewById(R.id.traffic_internet_view).performClick();
		assertEquals(AppNetworActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Tapping the switch image turns monitoring off and brings back the one-touch text.
		activity.findViewById(R.id.traffic_switch).performClick();
		assertFalse(MyApplication.mCleanPreference.getNetraffic());
		assertEquals(R.drawable.switch_default, image(activity));
		assertEquals(activity.getString(R.string.one_touch), setting.getText().toString());
	}

	@Test
	public void withoutACoveredColourTheMaskTakesTheDefaultSkinColour() {
		// Built with null attributes, so no covered colour is supplied.
		ResidualFlowView wave = new ResidualFlowView(RuntimeEnvironment.getApplication(), null);
		assertEquals(ColorManager.DEFAULT_COLOR, (int) ReflectionHelpers.getField(wave, "coveredColor"));
	}

	@Test
	public void anExactWidthOverAnOpenHeightOrWrappedBothWaysGivesASquare() {
		ResidualFlowView wave = new ResidualFlowView(RuntimeEnvironment.getApplication(), null);
		// An exact width of 300 over a height of at most 500 must give a 300 by 300 view.
		wave.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
		assertEquals(300, wave.getMeasuredWidth());
		assertEquals(300, wave.getMeasuredHeight());
		// At most 300 in both directions must also give a 300 by 300 square.
		wave.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
		assertEquals(300, wave.getMeasuredWidth());
		assertEquals(300, wave.getMeasuredHeight());
	}
}
