/*
 * Takes one snapshot of installed applications at construction and finds an entry by process name.
 * GET_UNINSTALLED_PACKAGES also lists removed packages whose data remains. Apps installed later
 * are not seen by this instance. If the query throws, the list stays empty and every lookup
 * returns null.
 */
package com.prisario.cleanmaster.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class ProgrameUtils {
	private List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public ProgrameUtils(Context context) {
		try {
			list = context.getPackageManager().getInstalledApplications(
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param name
	 *            程序的进程名
	 * @return
	 */
	public ApplicationInfo getApplicationInfo(String name) {

		if (name == null || "".equals(name)) {
			return null;
		} else {
			// Linear scan; returns the first entry whose processName matches exactly, or null.
			for (ApplicationInfo in : list) {
				if (name.equals(in.processName)) {
					return in;
				}
			}
		}
		return null;
	}
}
