/*
 * Robolectric test for the home tab's two gauges, storage and RAM, and for the entries that open
 * each tool. Storage and memory figures are fixed through shadows before the activity is built,
 * and the gauges are waited on while they climb. Then each gauge and each of the four items is
 * clicked and the started activity is checked.
 */
package com.prisario.cleanmaster.ui.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.ui.MainActivity;
import com.prisario.cleanmaster.ui.MobileAccelerateActivity;
import com.prisario.cleanmaster.ui.MobileClearActivity;
import com.prisario.cleanmaster.ui.MobileCoolingActivity;
import com.prisario.cleanmaster.ui.SoftwareManagerActivity;
import com.prisario.cleanmaster.ui.SpaceClearActivity;
import com.prisario.cleanmaster.view.ArcProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	private static final int MB = 1024 * 1024;

	@Test
	public void gaugesShowStorageAndRamUseAndEveryEntryOpensItsTool() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sizes are set in whole megabytes by converting to blocks: 8192 MB total with 2048 MB
		// free leaves 6 GB of 8 GB used, hence "6.0 GB/8.0 GB" and 75%.
		int blocks = MB / ShadowStatFs.BLOCK_SIZE;
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8192 * blocks, 2048 * blocks, 2048 * blocks);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 2048 MB available of 4096 MB puts the RAM gauge at 50%.
		memory.totalMem = 4096L * MB;
		memory.availMem = 2048L * MB;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ArcProgressBar storage = (ArcProgressBar) activity.findViewById(R.id.home_progressBar1);
		ArcProgressBar ram = (ArcProgressBar) activity.findViewById(R.id.home_progressBar2);
		// The gauges climb to their values over time, so both real time and the looper clock move
		// on, for at most 100 rounds of 50 ms, until both reach their targets.
		for (int i = 0; i < 100 && (storage.getProgress() < 75 || ram.getProgress() < 50); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals("6.0 GB/8.0 GB", ((TextView) activity.findViewById(R.id.home_memory)).getText().toString());
		assertEquals(75, storage.getProgress());
		assertEquals(50, ram.getProgress());

		ShadowActivity shadow = shadowOf(activity);
		storage.performClick();
		Intent space = shadow.getNextStartedActivity();
		assertEquals(SpaceClearActivity.class.getName(), space.getComponent().getClassName());
		// The storage gauge opens the cleanup screen with the extra "space" set to "space".
		assertEquals("space", space.getStringExtra("space"));
		ram.performClick();
		assertEquals(MobileAccelerateActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// items and tools are parallel: item i must start activity i.
		int[] items = {R.id.home_item_01, R.id.home_item_02, R.id.home_item_03, R.id.home_item_04};
		Class<?>[] tools = {MobileClearActivity.class, MobileAccelerateActivity.class, SoftwareManagerActivity.class, MobileCoolingActivity.class};
		for (int i = 0; i < items.length; i++) {
			activity.findViewById(items[i]).findViewById(R.id.home_item_view).performClick();
			assertEquals(tools[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
	}
}
