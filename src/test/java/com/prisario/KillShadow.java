/*
 * Robolectric ActivityManager shadow that records the kill as usual, then drops matching processes
 * from the running list.
 */
package com.prisario;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Host fact: on a device killBackgroundProcesses ends the package's processes, so they leave the running list;
 * Robolectric's shadow only records the last package. Keeps {@link MemoryShadow}'s per-process memory.
 */
@Implements(ActivityManager.class)
public class KillShadow extends MemoryShadow {
	@Implementation
	protected synchronized void killBackgroundProcesses(String packageName) {
		super.killBackgroundProcesses(packageName);
		List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (ActivityManager.RunningAppProcessInfo info : getRunningAppProcesses()) {
			// This matches on process name, not package, which works here because Host.run names
			// each process after its package. synchronized keeps the read and the rewrite
			// together.
			if (!packageName.equals(info.processName)) {
				left.add(info);
			}
		}
		setProcesses(left);
	}
}
