/*
 * Test application that clears the PreferenceModel and TrafficModel singletons, installs three
 * packages and seeds the traffic counters before the real onCreate runs, so the app starts against
 * that state.
 */
package com.prisario;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.prisario.cleanmaster.model.PreferenceModel;
import com.prisario.cleanmaster.model.TrafficModel;

import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a device first starts it: a new process (Robolectric keeps the singletons of an earlier test) on a
 * device where Alpha (uid 10101), Beta (10102) and Gamma (10103) are installed and the traffic counters already run:
 * mobile 1000 bytes, all networks 5000, Alpha 7000, Beta 3000, Gamma none.
 */
public class FreshApp extends MyApplication {
	@Override
	public void onCreate() {
		// These are cleared first so super.onCreate builds new instances instead of reusing those
		// from a previous test.
		ReflectionHelpers.setStaticField(PreferenceModel.class, "instance", null);
		ReflectionHelpers.setStaticField(TrafficModel.class, "instance", null);
		String[] names = {"Alpha", "Beta", "Gamma"};
		for (int i = 0; i < names.length; i++) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.example." + names[i].toLowerCase();
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			// The uids run 10101, 10102 and 10103 in name order, for the packages
			// com.example.alpha, com.example.beta and com.example.gamma.
			info.applicationInfo.uid = 10101 + i;
			info.applicationInfo.nonLocalizedLabel = names[i];
			shadowOf(getPackageManager()).installPackage(info);
		}
		// Received plus sent gives the totals: mobile 600 + 400 = 1000, all networks 3000 + 2000 =
		// 5000, Alpha 4000 + 3000 = 7000 and Beta 3000. Gamma gets no uid entry.
		ShadowTrafficStats.setMobileRxBytes(600);
		ShadowTrafficStats.setMobileTxBytes(400);
		ShadowTrafficStats.setTotalRxBytes(3000);
		ShadowTrafficStats.setTotalTxBytes(2000);
		UidTrafficShadow.setUidBytes(10101, 4000, 3000);
		UidTrafficShadow.setUidBytes(10102, 2000, 1000);
		super.onCreate();
	}
}
