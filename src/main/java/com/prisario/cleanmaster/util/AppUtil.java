/*
 * Thin helpers over ActivityManager and PackageManager: memory figures taken from a fresh
 * MemoryInfo on each call, killing a package's background processes, and this app's version name.
 */
package com.prisario.cleanmaster.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

	public static long getAvailMemory(Context context) {
		return getMemoryInfo(context).availMem;
	}

	@SuppressLint("NewApi")
	public static long getTotalMemory(Context context) {
		// totalMem exists only from API 16, which is why the lint check is suppressed.
		return getMemoryInfo(context).totalMem;
	}

	/**
	 * Every call asks the system anew, so two getters called in a row can see different snapshots.
	 */
	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo;
	}

	public static void killProcesses(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The platform requires the KILL_BACKGROUND_PROCESSES permission for this call.
		am.killBackgroundProcesses(packageName);
	}

	/**
	 * The versionName of this app, or "" if the package manager does not know it.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
