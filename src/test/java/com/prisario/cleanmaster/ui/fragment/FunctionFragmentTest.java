/*
 * Robolectric test for the main screen's tool list tab. Clicking main_table_02 switches to the
 * tab, and idling lets its fragment attach before its rows are clicked. The data-plan row checks
 * for a SIM first: with an empty operator it starts nothing and shows a toast. With an operator
 * set, it and every other row start their own activity, checked in matching order against tools.
 */
package com.prisario.cleanmaster.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.activity.ActivityHome;
import com.prisario.cleanmaster.ui.FlowManagerActivity;
import com.prisario.cleanmaster.ui.MainActivity;
import com.prisario.cleanmaster.ui.MobileCoolingActivity;
import com.prisario.cleanmaster.ui.PowerSavingActivity;
import com.prisario.cleanmaster.ui.SpaceClearActivity;
import com.prisario.notification.activity.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionFragmentTest {
	@Test
	public void rowsOpenTheirToolsAndDataPlanNeedsASim() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.main_table_02).findViewById(R.id.clean_main_item_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(activity);

		// An empty operator string is the no-SIM case, so the row must start nothing and toast
		// instead.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("");
		click(activity, R.id.traffic_management_layout);
		assertNull(shadow.getNextStartedActivity());
		assertEquals(activity.getString(R.string.no_sim_card), ShadowToast.getTextOfLatestToast());

		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		// rows and tools are parallel arrays: row i must start activity i.
		int[] rows = {R.id.traffic_management_layout, R.id.super_power_saving_layout, R.id.cell_phone_cooling_layout,
				R.id.space_layout, R.id.app_lock_layout, R.id.notification_layout};
		Class<?>[] tools = {FlowManagerActivity.class, PowerSavingActivity.class, MobileCoolingActivity.class,
				SpaceClearActivity.class, ActivityHome.class, NotificationActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(activity, rows[i]);
			Intent started = shadow.getNextStartedActivity();
			assertEquals(tools[i].getName(), started.getComponent().getClassName());
		}
	}

	private static void click(MainActivity activity, int row) {
		// Each row takes its click on the function_item_view child, not on the row itself.
		activity.findViewById(row).findViewById(R.id.function_item_view).performClick();
	}
}
