/*
 * Shadows TrafficStats so that per-uid received and sent bytes come from a static table that tests
 * seed. A uid that was never seeded reports 0. The resetter first restores the parent shadow's
 * defaults, then empties the table.
 */
package com.prisario;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.Map;

/**
 * Host fact: Robolectric reports every uid's traffic as unsupported (-1), where a device counts each uid's bytes since
 * boot (0 for a uid that sent nothing). Tests seed a uid's received and sent bytes with {@link #setUidBytes}.
 */
@Implements(TrafficStats.class)
public class UidTrafficShadow extends ShadowTrafficStats {
	/**
	 * The value is {rx, tx}. Reseeding a uid replaces both numbers.
	 */
	private static final Map<Integer, long[]> BYTES = new HashMap<Integer, long[]>();

	public static void setUidBytes(int uid, long rx, long tx) {
		BYTES.put(uid, new long[] {rx, tx});
	}

	@Resetter
	public static void reset() {
		// Resets the counters kept by ShadowTrafficStats itself, such as the mobile and total byte
		// counts that tests set.
		restoreDefaults();
		BYTES.clear();
	}

	@Implementation
	protected static long getUidRxBytes(int uid) {
		// Index 0 is the received count and index 1 the sent count. For example, after
		// setUidBytes(10001, 700, 300), uid 10001 reports 700 received and 300 sent.
		return BYTES.containsKey(uid) ? BYTES.get(uid)[0] : 0;
	}

	@Implementation
	protected static long getUidTxBytes(int uid) {
		return BYTES.containsKey(uid) ? BYTES.get(uid)[1] : 0;
	}
}
