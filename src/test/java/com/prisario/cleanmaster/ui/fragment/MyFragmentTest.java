/*
 * Robolectric test for the main screen's "my" tab: clicking main_table_03 shows it, idling
 * attaches the fragment, and then each row is clicked in turn. Settings and skin rows start
 * activities. Share starts a chooser around an ACTION_SEND whose text is the share message
 * followed by the store link for this package. Check-for-update opens the store URI for the
 * package.
 */
package com.prisario.cleanmaster.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.ui.MainActivity;
import com.prisario.cleanmaster.ui.SettingActivity;
import com.prisario.cleanmaster.ui.SkinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	@Test
	public void rowsOpenSettingsSkinShareAndTheMarketPage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.main_table_03).findViewById(R.id.clean_main_item_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(activity);
		String pkg = activity.getPackageName();

		click(activity, R.id.home_setting_layout);
		assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		click(activity, R.id.home_skin_layout);
		assertEquals(SkinActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		click(activity, R.id.home_share_layout);
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(activity.getString(R.string.share_message) + "http://market.android.com/details?id=" + pkg,
				share.getStringExtra(Intent.EXTRA_TEXT));
		click(activity, R.id.check_for_update_layout);
		assertEquals("market://details?id=" + pkg, shadow.getNextStartedActivity().getDataString());
		// With checkActivities on, starting an intent nothing resolves throws, so the second click
		// checks the row copes when no store app is installed and still shows its version label.
		shadowOf(activity.getApplication()).checkActivities(true); // no store app on this device
		click(activity, R.id.check_for_update_layout);
		TextView version = (TextView) activity.findViewById(R.id.check_for_update_layout).findViewById(R.id.function_item_version);
		assertEquals(activity.getString(R.string.version) + "1.0", version.getText().toString());
	}

	private static void click(MainActivity activity, int row) {
		// Rows take clicks on their function_item_view child.
		activity.findViewById(row).findViewById(R.id.function_item_view).performClick();
	}
}
