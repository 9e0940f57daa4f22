/*
 * Tests the home screen. The first test covers three tabs, tab taps and swipes that keep the title
 * and selected tab icon in step with the pager, and the back key finishing. The other two cover
 * reminders shown at launch from preferences: the cleaning tip once the interval has passed, and a
 * low-space warning when free external storage is below the chosen size. Each reminder test builds
 * the activity twice, first under the threshold with no dialog, then over it.
 */
package com.prisario.cleanmaster.ui;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.util.PreferenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept as an int so that MB / BLOCK_SIZE is integer division; reminder sizes are widened with
	 * 100L * MB.
	 */
	private static final int MB = 1024 * 1024;

	@Test
	public void startsWithThreeTabsAndATapShowsThatPageAndTitle() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewPager);
		TextView title = (TextView) activity.findViewById(R.id.main_title);
		assertEquals(3, pager.getAdapter().getCount());

		activity.findViewById(R.id.main_table_02).findViewById(R.id.clean_main_item_view).performClick();
		// Runs the page change posted by the tap before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.table_Tools), title.getText().toString());
		// The Tools page's layout can be found, so that page's content is inflated.
		assertTrue(activity.findViewById(R.id.traffic_management_layout) != null);
		assertTrue(activity.findViewById(R.id.main_table_02).findViewById(R.id.clean_main_item_icon).isSelected());
		assertFalse(activity.findViewById(R.id.main_table_01).findViewById(R.id.clean_main_item_icon).isSelected());

		activity.findViewById(R.id.main_table_03).findViewById(R.id.clean_main_item_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.table_me), title.getText().toString());

		// Page 2 is already the last, so the forward swipe has no effect and only the backward one
		// moves, to page 1.
		swipe(pager, 0.8f, 0.1f);
		swipe(pager, 0.1f, 0.8f);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.table_Tools), title.getText().toString());
		swipe(pager, 0.1f, 0.8f);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.app_name), title.getText().toString());
		assertTrue(activity.findViewById(R.id.main_table_01).findViewById(R.id.clean_main_item_icon).isSelected());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends DOWN at from × width, then five MOVEs in equal steps 10 ms apart, then UP at 60 ms.
	 * For example, 0.8 → 0.1 moves 0.14 of the width per step. Idling afterwards lets the pager
	 * settle.
	 */
	private static void swipe(ViewPager pager, float from, float to) {
		// The touch stays at half the pager's height.
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 5), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * to, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cleanTipShowsWhenTheIntervalHasPassedAndConfirmOpensJunkClean() {
		PreferenceService pref = MyApplication.mCleanPreference;
		pref.saveIsTips(true);
		pref.saveInterval(3);
		// Last cleaned 2 days ago against a 3-day interval: too soon, so no dialog.
		pref.saveCleanTime(System.currentTimeMillis() - 2L * 24 * 3600 * 1000);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());

		// 4 days ago meets the 3-day interval, so the next launch shows the tip.
		pref.saveCleanTime(System.currentTimeMillis() - 4L * 24 * 3600 * 1000);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.tips_beyond_3_days, 3),
				((TextView) dialog.findViewById(R.id.remind_content)).getText().toString());
		dialog.findViewById(R.id.remind_confirm).performClick();
		assertFalse(dialog.isShowing());
		// Confirming starts MobileClearActivity.
		assertEquals(MobileClearActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lowSpaceReminderFollowsTheChosenSizeAndCancelOnlyCloses() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Blocks per MiB. The stats give 8000 MiB total and 200 MiB free and available.
		int blocks = MB / ShadowStatFs.BLOCK_SIZE;
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8000 * blocks, 200 * blocks, 200 * blocks);
		MyApplication.mCleanPreference.saveSpaceCrunch(true);
		// 200 MiB free is above the 100 MiB threshold, so no warning appears.
		MyApplication.mCleanPreference.saveSizeReminder(100L * MB);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());

		// 200 MiB free is now below 300 MiB, so the warning appears.
		MyApplication.mCleanPreference.saveSizeReminder(300L * MB);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.insufficient_storage_space),
				((TextView) dialog.findViewById(R.id.remind_content)).getText().toString());
		dialog.findViewById(R.id.remind_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog and starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
