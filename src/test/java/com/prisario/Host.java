/*
 * Test helpers. settle drives the main looper in bounded steps while background threads run. run
 * installs packages and replaces the ActivityManager's running-process list with this app plus
 * those packages.
 */
package com.prisario;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Seeds the host as a device would be and lets the app's background work and animations run, bounded. */
public class Host {
	/** Idles the main looper 100 ms at a time, giving background threads time, until done or 30 s of looper time. */
	public static void settle(BooleanSupplier done) throws InterruptedException {
		// 300 rounds of 100 ms looper time cap the wait at 30 s, and the 5 ms real sleep gives
		// other threads time to post their results.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
	}

	/** Installs and runs the packages, after this app's own process; the first {@code system} are system apps. */
	public static ActivityManager run(int system, String... packages) {
		Application app = RuntimeEnvironment.getApplication();
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// This app always comes first, with pid 100.
		processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 100, new String[] {app.getPackageName()}));
		for (int i = 0; i < packages.length; i++) {
			PackageInfo info = new PackageInfo();
			info.packageName = packages[i];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packages[i];
			info.applicationInfo.processName = packages[i];
			info.applicationInfo.uid = 10200 + i;
			// For example, run(1, "a", "b") makes a a system app with pid 200 and uid 10200, and b
			// a user app with pid 201 and uid 10201. Process names equal package names.
			info.applicationInfo.flags = i < system ? ApplicationInfo.FLAG_SYSTEM : 0;
			shadowOf(app.getPackageManager()).installPackage(info);
			processes.add(new ActivityManager.RunningAppProcessInfo(packages[i], 200 + i, new String[] {packages[i]}));
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// setProcesses replaces the whole list, so each call defines the full running set.
		shadowOf(am).setProcesses(processes);
		return am;
	}
}
