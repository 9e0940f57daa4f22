/*
 * Helpers that let app-lock tests act as the device and its user. They wait for the app list
 * loaded at process start, install launcher packages into the package manager shadow, and add
 * usage stats that make a package the foreground one. They also drive the pattern view and the PIN
 * pad by touch events and clicks. install waits for the load first so that the new packages don't
 * race a list still being built. The only state shared across calls is the last timestamp used by
 * onTop.
 */
package com.prisario.applocked;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.mode.AppWrapper;
import com.prisario.applocked.view.LockPattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import static org.robolectric.Shadows.shadowOf;

/** What the app-lock tests seed and do as a device and its user would. */
public class AppLockHost {
	/**
	 * Indexed by digit value. '0' taps key_view_10, and each digit d from 1 to 9 taps
	 * key_view_(d−1), so '4' taps key_view_3.
	 */
	private static final int[] KEYS = { R.id.key_view_10, R.id.key_view_0, R.id.key_view_1, R.id.key_view_2, R.id.key_view_3,
			R.id.key_view_4, R.id.key_view_5, R.id.key_view_6, R.id.key_view_7, R.id.key_view_8 };

	/**
	 * The last timestamp handed out by onTop. It keeps successive calls strictly increasing, so
	 * the latest call is always the most recent use.
	 */
	private static long lastUse;

	/** Lets the app list that MyApplication starts loading at process start arrive. */
	public static void waitAppsLoaded() throws InterruptedException {
		// Tries at most 100 times, each a 20 ms sleep followed by running the main looper's due
		// tasks. It returns quietly after about 2 s even if the list has not loaded.
		for (int i = 0; i < 100 && !AppWrapper.getInstance().hasLoaded; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Installs launcher apps ("package", "label" pairs), once the load begun at the app's start is done. */
	public static void install(String... pkgLabel) throws InterruptedException {
		waitAppsLoaded();
		ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Reads the arguments as pairs. An odd count throws at pkgLabel[i + 1] for the last
		// package.
		for (int i = 0; i < pkgLabel.length; i += 2) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = pkgLabel[i];
			pi.applicationInfo = new ApplicationInfo();
			pi.applicationInfo.packageName = pkgLabel[i];
			pi.applicationInfo.nonLocalizedLabel = pkgLabel[i + 1];
			spm.installPackage(pi);
			// Each package gets an activity named package + ".Main" with the same label, plus a
			// MAIN/LAUNCHER filter, so queries for launchable activities find it.
			ComponentName cn = new ComponentName(pkgLabel[i], pkgLabel[i] + ".Main");
			ActivityInfo ai = spm.addActivityIfNotPresent(cn);
			ai.nonLocalizedLabel = pkgLabel[i + 1];
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			spm.addIntentFilterForActivity(cn, filter);
		}
	}

	/** Usage stats as a device reports them once the package comes to the foreground now. */
	public static void onTop(String pkg) {
		// For example, two calls within the same millisecond at time 1000 get 1000 and 1001.
		long now = lastUse = Math.max(System.currentTimeMillis(), lastUse + 1);
		UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
		// The daily entry spans one hour either side of now, with now as its last use.
		shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
				.setPackageName(pkg).setFirstTimeStamp(now - 3600000).setLastTimeStamp(now + 3600000).setLastTimeUsed(now).build());
	}

	/** Draws through the given points (0-8, row by row) and lifts the finger. */
	public static void draw(LockPattern view, int... points) {
		// Assumes a square 3×3 grid centred in the view: a cell is a third of the shorter side,
		// and left and top are the leftover margins. For example, a 300×450 view gives cell 100,
		// left 0 and top 75, so point 4 is touched at (150, 225).
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		float left = (view.getWidth() - cell * 3) / 2, top = (view.getHeight() - cell * 3) / 2;
		// Every event carries the same time. The first point is a DOWN and the rest are MOVEs,
		// followed by an UP at the last point's position.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			float x = left + cell * (points[i] % 3 + 0.5f), y = top + cell * (points[i] / 3 + 0.5f);
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == points.length - 1)
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	/** Taps the PIN pad's digit keys. */
	public static void tapPin(Activity activity, String digits) {
		// Only '0' to '9' are valid. Any other character indexes outside KEYS or taps the wrong
		// key.
		for (char c : digits.toCharArray())
			activity.findViewById(KEYS[c - '0']).performClick();
	}
}
