/*
 * Replaces ActivityManager.getProcessMemoryInfo with a static pid-to-KB table that tests fill
 * through setPrivateDirtyKb and that the resetter empties between tests. Because the table is
 * static, one seeding applies to every ActivityManager until the next reset.
 */
package com.prisario;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Host fact: Robolectric's getProcessMemoryInfo returns null, where a device reports each process's memory.
 * Tests seed a process's private dirty KB with {@link #setPrivateDirtyKb}; an unseeded process reports 0.
 */
@Implements(ActivityManager.class)
public class MemoryShadow extends ShadowActivityManager {
	/**
	 * Maps pid to KB. Seeding the same pid twice keeps only the last value.
	 */
	private static final Map<Integer, Integer> PRIVATE_DIRTY_KB = new HashMap<Integer, Integer>();

	public static void setPrivateDirtyKb(int pid, int kb) {
		PRIVATE_DIRTY_KB.put(pid, kb);
	}

	@Resetter
	public static void reset() {
		PRIVATE_DIRTY_KB.clear();
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		// Returns one MemoryInfo per requested pid, in the same order as the pids array.
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			Integer kb = PRIVATE_DIRTY_KB.get(pids[i]);
			// Only dalvikPrivateDirty is filled and the other fields keep their defaults. For
			// example, with pid 42 seeded as 512 and pid 43 unseeded, the pids {42, 43} give 512
			// and 0.
			infos[i].dalvikPrivateDirty = kb == null ? 0 : kb;
		}
		return infos;
	}
}
