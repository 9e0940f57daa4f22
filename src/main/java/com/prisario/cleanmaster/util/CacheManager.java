/*
 * Finds apps with a non-zero cache and asks the system to free cache space. getAppCacheList calls
 * the hidden getPackageSizeInfo for each installed app and posts each cached, non-ignored app to
 * the handler as what 0. It then blocks on a latch until the callbacks return. cleanAppCacheList
 * calls the hidden freeStorageAndNotify once and posts matching entries as what 3 before
 * returning.
 */
package com.prisario.cleanmaster.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;

import com.prisario.MyApplication;
import com.prisario.cleanmaster.entity.AppEntity;
import com.lb.library.CancelController;
import com.lb.library.L;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CacheManager {

	public static List<AppEntity> getAppCacheList(final Context context, final Handler handler,
			final CancelController c) {
		final List<AppEntity> result = new ArrayList<AppEntity>();
		final String cacheList = MyApplication.mCleanPreference.getCacheList();
		final List<String> strings = TextUtil.getListString(cacheList);
		Method method = null;
		try {
			method = PackageManager.class.getMethod("getPackageSizeInfo",
					new Class[] { String.class, IPackageStatsObserver.class });
		} catch (NoSuchMethodException e2) {
			e2.printStackTrace();
		}
		final PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> installedApplications = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
		// One count per installed app; every branch below, including a cancel and a failed invoke,
		// counts down once so await can return.
		final CountDownLatch latch = new CountDownLatch(installedApplications.size());
		for (ApplicationInfo info : installedApplications) {
			// c and handler must be non-null here; after cancellation the remaining apps are only
			// counted down.
			if (c.isCanceled()) {
				latch.countDown();
				continue;
			}
			if (info == null || info.packageName.equals(context.getPackageName())) {
				latch.countDown();
				continue;
			}

			final AppEntity entity = new AppEntity();
			entity.setIcon(info.loadIcon(pm));
			entity.setName(info.loadLabel(pm).toString());
			entity.setPackName(info.packageName);
			try {
				method.invoke(pm, entity.getPackName(), new IPackageStatsObserver.Stub() {
					@Override
					public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
							throws RemoteException {
						// Apps whose stats failed or whose cache is 0 are left out; the entity is
						// added under the result lock because callbacks can arrive concurrently.
						if (!c.isCanceled() && (succeeded && pStats.cacheSize > 0)) {
							synchronized (result) {
								entity.setSize(pStats.cacheSize);
								// 跳过忽略列表中的应用
								if (!strings.contains(entity.getPackName())) {
									handler.obtainMessage(0, 0, 0, entity).sendToTarget();
									result.add(entity);
								}
							}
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
		L.e("getAppCacheList", "所有应用缓存数据：" + result.toString());
		return result;
	}

	/**
	 * Blocks until the observer's single onRemoveCompleted call; list must be non-null because it
	 * is scanned inside that callback.
	 */
	public static void cleanAppCacheList(final Context context, final Handler handler, final List<AppEntity> list) {
		Method method = null;
		try {
			method = PackageManager.class.getMethod("freeStorageAndNotify",
					new Class[] { long.class, IPackageDataObserver.class });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		final CountDownLatch latch = new CountDownLatch(1);
		final StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		final PackageManager pm = context.getPackageManager();
		// Requests as many bytes as the data partition's total size. Both factors are widened to
		// long first, so 1,000,000 blocks of 4,096 bytes give 4,096,000,000 instead of an int
		// overflow.
		final long number = (long) stat.getBlockCount() * (long) stat.getBlockSize();
		try {
			method.invoke(pm, number, new IPackageDataObserver.Stub() {
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded)
						throws RemoteException {
					for (AppEntity ent : list) {
						if (ent.getPackName().equals(packageName)) {
							handler.obtainMessage(3, 0, 0, ent).sendToTarget();
						}
					}
					synchronized (latch) {
						latch.countDown();
					}
				}
			});
			latch.await();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
