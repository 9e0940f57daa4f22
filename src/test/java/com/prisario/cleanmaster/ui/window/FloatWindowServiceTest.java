/*
 * Robolectric tests for the floating window service and the windows it adds through the window
 * manager: a small RAM gauge, a rocket and pad while dragging, a cloud and a result window after a
 * drop on the pad, and a big panel opened by a tap. Setup resets the window manager singleton,
 * pauses the choreographer, fixes memory at 1000 of 4000 MB free, and makes com.launcher the home
 * app. poll advances the main looper a second and then looks for the small window. used and
 * process seed the usage stats and running processes that decide where the window shows and what a
 * clean ends.
 */
package com.prisario.cleanmaster.ui.window;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.lb.library.ScreenUtils;
import com.prisario.MemoryShadow;
import com.prisario.cleanmaster.ui.MobileAccelerateActivity;
import com.prisario.cleanmaster.ui.MobileClearActivity;
import com.prisario.cleanmaster.ui.MobileCoolingActivity;
import com.prisario.cleanmaster.ui.SettingActivity;
import com.prisario.cleanmaster.ui.SoftwareManagerActivity;

import com.prisario.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
	private Application app;
	private ServiceController<FloatWindowService> service;
	/**
	 * Kept across calls to process, since setProcesses replaces the whole list each time.
	 */
	private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();

	@Before
	public void seed() {
		app = RuntimeEnvironment.getApplication();
		// The holder outlives each test's application: start from no windows.
		ReflectionHelpers.setStaticField(FloatWindowManager.class, "instance", null);
		FloatWindowManager.getInstance().init(app);
		// Frames come with the clock, as on a device, rather than each moving the clock on.
		ShadowChoreographer.setPaused(true);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = 4000L << 20;
		info.availMem = 1000L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.launcher";
		launcher.activityInfo.name = "com.launcher.Home";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
	}

	@After
	public void stop() {
		if (service != null) {
			service.destroy();
		}
		// The top window is removed too, so the next test starts with none showing.
		FloatWindowManager.getInstance().removeTopWindow();
	}

	/**
	 * Records a daily usage entry last used ago ms before now. In the first test, com.other used
	 * 30 s ago and com.launcher 1 s ago keep the window shown, and marking com.other used now
	 * hides it.
	 */
	private void used(String pkg, long ago) {
		long now = System.currentTimeMillis();
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
				UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(pkg)
						.setFirstTimeStamp(now - 60000).setLastTimeStamp(now - ago).setLastTimeUsed(now - ago).build());
	}

	/**
	 * Installs the package with the given flags and registers its process, keyed by pid, with kb
	 * of private dirty memory through MemoryShadow.
	 */
	private void process(String pkg, int pid, int kb, int flags) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.processName = pkg;
		p.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(p);
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, null);
		processes.add(info);
		MemoryShadow.setPrivateDirtyKb(pid, kb);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T window(Class<T> type) {
		// Searches the views now added to the window manager and returns the first of the given
		// type, or null when none is showing.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (type.isInstance(v)) {
				return (T) v;
			}
		}
		return null;
	}

	private FloatWindowSmallView poll() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return window(FloatWindowSmallView.class);
	}

	/**
	 * Events go straight to the view, so x and y serve as both its local and raw coordinates; down
	 * and event times are 0.
	 */
	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Drags the small window from (10, 10) to the raw point and lets go; returns the result window. */
	private FloatWindowTopView drag(FloatWindowSmallView small, float x, float y) throws InterruptedException {
		touch(small, MotionEvent.ACTION_DOWN, 10, 10);
		touch(small, MotionEvent.ACTION_MOVE, x, y);
		touch(small, MotionEvent.ACTION_UP, x, y);
		// First wait, up to 5 s of looper time, for the cloud window to go away.
		for (int i = 0; i < 50 && window(FloatWindowCloud.class) != null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The result also needs real time, so sleep and idle together, for up to about 30 s, until
		// the top window appears.
		for (int i = 0; i < 600 && window(FloatWindowTopView.class) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		}
		return window(FloatWindowTopView.class);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void smallWindowShowsUsedRamOnHomeAndDesktopOnlyHidesItElsewhere() {
		used("com.other", 30000);
		used("com.launcher", 1000);
		MyApplication.mCleanPreference.saveDesktopDisplay(true);
		service = Robolectric.buildService(FloatWindowService.class).create();

		FloatWindowSmallView small = poll();
		// 1000 MB free of 4000 MB means 3000 used, 75%.
		assertEquals(75, (int) ReflectionHelpers.getField(small.findViewById(R.id.small_progressbar), "progress"));

		used("com.other", 0);
		// Once com.other is the latest used app, the next poll removes the small window.
		assertNull(poll());
	}

	@Test
	public void withoutUsageAccessOrDesktopOnlyTheWindowStaysAndFollowsMemory() {
		service = Robolectric.buildService(FloatWindowService.class).create();
		FloatWindowSmallView small = poll();
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = 4000L << 20;
		info.availMem = 3000L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		// With 3000 MB free, the same small window stays and its gauge drops to 1000 of 4000 used,
		// 25%.
		assertSame(small, poll());
		assertEquals(25, (int) ReflectionHelpers.getField(small.findViewById(R.id.small_progressbar), "progress"));
	}

	@Test
	public void rocketOnThePadEndsRunningAppsAndShowsTheCountAndFreedSizeThenAlreadyOptimised() throws Exception {
		process("com.game", 101, 5000, 0);
		process("com.chat", 102, 3000, 0);
		// Neither the system-flagged phone process nor this app's own process counts, leaving
		// com.game and com.chat, hence the count 2.
		process("com.android.phone", 103, 9000, ApplicationInfo.FLAG_SYSTEM);
		process(app.getPackageName(), 104, 9000, 0);
		used("com.launcher", 1000);
		service = Robolectric.buildService(FloatWindowService.class).create();
		int w = app.getResources().getDisplayMetrics().widthPixels;
		int h = app.getResources().getDisplayMetrics().heightPixels;

		// Dropping at the bottom centre lands on the pad and starts the clean.
		FloatWindowTopView top = drag(poll(), w / 2, h - 1);
		assertEquals(app.getString(R.string.clean_up_background_applications, 2), text(top, R.id.top_program_size));
		assertEquals(app.getString(R.string.free_the_memory, "15.6 MB"),
				text(top, R.id.top_memory_size));
		// The shadow reports the last package passed to killBackgroundProcesses, so com.chat was
		// ended last.
		assertEquals("com.chat", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		// The result window closes itself within 4 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(window(FloatWindowTopView.class));

		// A second clean right away finds nothing more to end.
		top = drag(poll(), w / 2, h - 1);
		assertEquals(app.getString(R.string.has_optimized_best), text(top, R.id.top_program_size));
	}

	@Test
	public void dropOffThePadSnapsToTheNearerEdgeWhereTheWindowComesBack() {
		used("com.launcher", 1000);
		service = Robolectric.buildService(FloatWindowService.class).create();
		int w = app.getResources().getDisplayMetrics().widthPixels;
		// Expected restored y: the raw drop y of 100, less the status bar height and the 10 px
		// where the finger first touched the view.
		int y = 100 - ScreenUtils.getStatusHeight(app) - 10;
		FloatWindowSmallView small = poll();
		touch(small, MotionEvent.ACTION_DOWN, 10, 10);
		touch(small, MotionEvent.ACTION_MOVE, w - 20, 100);
		// The rocket window exists only while dragging and goes on release.
		assertNotNull(window(FloatWindowRocket.class));
		touch(small, MotionEvent.ACTION_UP, w - 20, 100);
		assertNull(window(FloatWindowRocket.class));
		// Dropped near the right edge, the window snaps so its right side meets the screen edge,
		// at full small width.
		assertEquals(w - small.getSmallWidth(), small.getParams().x);
		assertEquals(small.getSmallWidth(), small.getParams().width);

		service.destroy();
		// A new service instance must bring the small window back at the saved edge position.
		service = Robolectric.buildService(FloatWindowService.class).create();
		assertEquals((w - small.getSmallWidth()) + "," + y, (small = poll()).getParams().x + "," + small.getParams().y);
	}

	@Test
	public void tapOpensThePanelWhoseTilesAndSettingsIconOpenTheToolsAndWhoseBackgroundCloses() {
		used("com.launcher", 1000);
		service = Robolectric.buildService(FloatWindowService.class).create();
		int[] ids = { R.id.big_clean, R.id.big_accelerate, R.id.big_manage, R.id.big_virus, R.id.big_setting, R.id.big_background };
		Class<?>[] opened = { MobileClearActivity.class, MobileAccelerateActivity.class, SoftwareManagerActivity.class,
				MobileCoolingActivity.class, SettingActivity.class, null };
		for (int i = 0; i < ids.length; i++) {
			FloatWindowSmallView small = poll();
			touch(small, MotionEvent.ACTION_DOWN, 10, 10);
			// A move of 4 px by 2 px between down and up still counts as a tap and swaps the small
			// window for the panel.
			touch(small, MotionEvent.ACTION_UP, 14, 12);
			FloatWindowBigView big = window(FloatWindowBigView.class);
			assertNull(window(FloatWindowSmallView.class));
			// The first four tiles take clicks on their inner big_item_view; the settings icon and
			// the background are clicked directly.
			View target = big.findViewById(ids[i]);
			(i < 4 ? target.findViewById(R.id.big_item_view) : target).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(opened[i] == null ? null : opened[i].getName(),
					started == null ? null : started.getComponent().getClassName());
			// Activities started from the service need FLAG_ACTIVITY_NEW_TASK, since it has no
			// activity task.
			assertTrue(started == null || (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			assertNull(window(FloatWindowBigView.class));
		}
		FloatWindowSmallView small = poll();
		touch(small, MotionEvent.ACTION_DOWN, 10, 10);
		touch(small, MotionEvent.ACTION_UP, 10, 10);
		// The back key also closes the panel without starting anything.
		window(FloatWindowBigView.class).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(window(FloatWindowBigView.class));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
