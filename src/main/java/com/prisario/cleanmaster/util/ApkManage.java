/*
 * Builds AppEntity lists for installed apps, APK files on external storage and running processes.
 * Each builder reads the system through PackageManager, MediaStore or the running-process list and
 * returns a new list. The installed-app and process builders skip this app and system apps.
 * Installed-app sizes come from the hidden getPackageSizeInfo call, so getAllAppInfoList blocks on
 * a latch until the asynchronous callbacks arrive. The Handler scans post each kept entry as a
 * what 0 message and stop early once the CancelController reports cancellation.
 */
package com.prisario.cleanmaster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.prisario.MyApplication;
import com.prisario.cleanmaster.entity.AppEntity;
import com.lb.library.CancelController;
import com.lb.library.L;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ApkManage {
	/**
	 * Blocks the calling thread until every kept package's size callback has arrived; entries are
	 * appended in callback order, so list order can differ from getInstalledPackages.
	 */
	public static List<AppEntity> getAllAppInfoList(final Context context) {
		final List<AppEntity> result = new ArrayList<AppEntity>();
		Method method = null;
		try {
			method = PackageManager.class.getMethod("getPackageSizeInfo",
					new Class[] { String.class, IPackageStatsObserver.class });
		} catch (NoSuchMethodException e2) {
			e2.printStackTrace();
		}
		final PackageManager pm = context.getPackageManager();
		List<PackageInfo> infoList = pm.getInstalledPackages(0);
		// Counted over every package, so each one must count down exactly once: on a skip, in the
		// callback, or in the catch below; otherwise await never returns.
		final CountDownLatch latch = new CountDownLatch(infoList.size());
		for (PackageInfo info : infoList) {
			final ApplicationInfo app = info.applicationInfo;
			if (app == null || info.packageName.equals(context.getPackageName())) {
				latch.countDown();
				continue;
			}
			// 系统应用
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				latch.countDown();
				continue;
			}
			final AppEntity ent = new AppEntity();
			ent.setSelect(false);
			ent.setIcon(app.loadIcon(pm));
			ent.setName(app.loadLabel(pm).toString());
			ent.setTime(info.firstInstallTime);
			ent.setVersion(info.versionName);
			ent.setPackName(info.packageName);
			// inRom is set true when the app is installed on external storage; getAppStorageList
			// keeps the entries whose inRom is false.
			if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				ent.setInRom(true);
			} else {
				ent.setInRom(false);
			}
			try {
				// Callbacks may arrive on a binder thread, hence the locks around result and the
				// latch. Size sums cache, code and data bytes, e.g. 2,000 + 30,000 + 8,000 =
				// 40,000. The entry is added even when succeeded is false.
				method.invoke(pm, ent.getPackName(), new IPackageStatsObserver.Stub() {
					@Override
					public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
							throws RemoteException {
						synchronized (result) {
							ent.setSize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);
							result.add(ent);
						}
						synchronized (latch) {
							latch.countDown();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				latch.countDown();
			}
		}
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		L.e("getApkInfoList", "应用程序详细信息：" + result.toString());
		return result;
	}

	/**
	 * Lists .apk files known to MediaStore, skipping rows whose file is gone or whose size is 0.
	 * Package name, version and icon are filled only when the archive parses. A what 0, arg1 2
	 * message is posted only when c is non-null and not canceled, so a null c yields the list but
	 * no messages.
	 */
	public static List<AppEntity> getAllApkInfoList(Context context, final Handler handler,
			CancelController c) {
		List<AppEntity> result = new ArrayList<AppEntity>();
		PackageManager pm = context.getPackageManager();
		String[] projection = { MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE };
		Uri uri = MediaStore.Files.getContentUri("external");
		String selection = MediaStore.Files.FileColumns.DATA + " like '%.apk'";
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (c != null && c.isCanceled()) {
					break;
				}
				String path = cursor.getString(0);
				long size = cursor.getLong(1);
				if (!com.lb.library.FileUtil.exists(path) || size == 0) {
					continue;
				}
				AppEntity ent = new AppEntity();
				ent.setPath(path);
				ent.setSize(size);
				ent.setName(cursor.getString(2));
				PackageInfo info = pm.getPackageArchiveInfo(path,
						PackageManager.GET_ACTIVITIES);
				if (info != null) {
					ApplicationInfo app = info.applicationInfo;
					ent.setPackName(info.packageName);
					ent.setVersion(info.versionName);
					ent.setIcon(app.loadIcon(pm));
				}
				if (c != null && !c.isCanceled()) {
					handler.obtainMessage(0, 2, 0, ent).sendToTarget();
				}

				result.add(ent);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns a new list of the entries whose inRom flag is false; null or empty input gives an
	 * empty list.
	 */
	public static List<AppEntity> getAppStorageList(List<AppEntity> list) {
		List<AppEntity> result = new ArrayList<AppEntity>();
		if (list == null || list.size() == 0) {
			return result;
		}
		for (AppEntity ent : list) {
			if (!ent.isInRom()) {
				result.add(ent);
			}
		}
		return result;
	}

	public static List<AppEntity> getProcessList(Context context, CancelController c,
			Handler handler) {
		// Below API 21 processes come from ActivityManager.getRunningAppProcesses; from 21 on they
		// come from the ProcessManager library, and both paths build the same kind of entry.
		if (Build.VERSION.SDK_INT < 21) {
			return getRunningProcess(context, c, handler);
		} else {
			return getAndroidProcess(context, c, handler);
		}
	}

	public static List<AppEntity> getRunningProcess(Context context, CancelController c,
			Handler handler) {
		List<AppEntity> result = new ArrayList<AppEntity>();
		// Package names on the saved process ignore list; consulted only when a handler is given.
		List<String> strings = TextUtil
				.getListString(MyApplication.mCleanPreference.getProcessList());
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();

		ProgrameUtils proutils = new ProgrameUtils(context);
		List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
		if (infoList == null || infoList.size() == 0) {
			return result;
		}
		for (ActivityManager.RunningAppProcessInfo info : infoList) {
			if (c != null && c.isCanceled()) {
				break;
			}
			ApplicationInfo app = proutils.getApplicationInfo(info.processName);
			if (app == null || app.packageName.equals(context.getPackageName())) {
				continue;
			}
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				continue;
			}
			AppEntity ent = new AppEntity();
			ent.setIcon(app.loadIcon(pm));
			ent.setName(app.loadLabel(pm).toString());
			ent.setPackName(app.packageName);
			ent.setProcessInfo(info);
			ent.setAndroidInfo(null);
			int[] pids = new int[] { info.pid };
			// dalvikPrivateDirty is in kB, so the product is bytes times 2, e.g. 5,000 kB becomes
			// 5,000 * 1024 * 2 = 10,240,000.
			double memSize = am.getProcessMemoryInfo(pids)[0].dalvikPrivateDirty * 1024.0 * 2;
			ent.setSize((long) memSize);
			// With a handler, an entry is kept and posted as what 0, arg1 1 only if not canceled
			// and not on the ignore list; without one every entry is kept.
			if (handler != null) {
				if ((c == null || !c.isCanceled()) && !strings.contains(ent.getPackName())) {
					handler.obtainMessage(0, 1, 0, ent).sendToTarget();
					result.add(ent);
				}
			} else {
				result.add(ent);
			}
		}
		return result;
	}

	/**
	 * Same filtering, size and message rules as getRunningProcess, but name and pid come from
	 * AndroidAppProcess, stored via setAndroidInfo with processInfo null.
	 */
	public static List<AppEntity> getAndroidProcess(Context context, CancelController c,
			Handler handler) {
		List<AppEntity> result = new ArrayList<AppEntity>();
		List<String> strings = TextUtil
				.getListString(MyApplication.mCleanPreference.getProcessList());
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();

		ProgrameUtils proutils = new ProgrameUtils(context);
		List<AndroidAppProcess> listInfo = ProcessManager.getRunningAppProcesses();
		if (listInfo == null || listInfo.size() == 0) {
			return result;
		}
		for (AndroidAppProcess info : listInfo) {
			if (c != null && c.isCanceled()) {
				break;
			}
			ApplicationInfo app = proutils.getApplicationInfo(info.name);
			if (app == null || app.packageName.equals(context.getPackageName())) {
				continue;
			}
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				continue;
			}
			AppEntity ent = new AppEntity();
			ent.setIcon(app.loadIcon(pm));
			ent.setName(app.loadLabel(pm).toString());
			ent.setPackName(app.packageName);
			ent.setProcessInfo(null);
			ent.setAndroidInfo(info);
			int[] pids = new int[] { info.pid };
			double memSize = am.getProcessMemoryInfo(pids)[0].dalvikPrivateDirty * 1024.0 * 2;
			ent.setSize((long) memSize);
			if (handler != null) {
				if ((c == null || !c.isCanceled()) && !strings.contains(ent.getPackName())) {
					handler.obtainMessage(0, 1, 0, ent).sendToTarget();
					result.add(ent);
				}
			} else {
				result.add(ent);
			}
		}
		return result;
	}
}
