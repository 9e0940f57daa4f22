/*
 * Runs a cleaning pass in two phases on one executor. startScan gathers four categories (app
 * caches, processes, APK files, leftover files) and posts each list to the caller's Handler.
 * startClean then acts on the entries the user left ticked. Every message carries a category index
 * in arg1: 0 cache, 1 process, 2 APK, 3 files. Each phase makes a fresh CancelController that its
 * tasks capture, and cancel() reaches only the newest one. startClean's file task deletes through
 * the FileScaner made by the last startScan, so a scan must come first.
 */
package com.prisario.cleanmaster.model.clean;

import android.content.Context;
import android.os.Handler;

import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.util.ApkManage;
import com.prisario.cleanmaster.util.AppUtil;
import com.prisario.cleanmaster.util.CacheManager;
import com.lb.library.CancelController;
import com.lb.library.FileUtil;
import com.lb.library.image.ExecutorManager;

import java.io.File;
import java.util.List;

public class CleanModel {

	/**
	 * Handler message codes: MSG_PROGRESS carries scan progress, MSG_RESULT carries one category's
	 * scan list, MSG_CLEAN marks the end of a category's cleanup, and MSG_CLEAN_USE is sent for
	 * each removed entry, with that entry as obj.
	 */
	public static final int MSG_PROGRESS = 0;
	public static final int MSG_RESULT = 1;
	public static final int MSG_CLEAN = 2;
	public static final int MSG_CLEAN_USE = 3;

	private ExecutorManager mExecutor = new ExecutorManager(2);
	/**
	 * Replaced on each startScan or startClean, so tasks from an earlier run keep their own
	 * controller and cancel() no longer reaches them.
	 */
	private CancelController mController;
	/**
	 * Holds the results of the last scan, and startClean's file task cleans from it by index.
	 */
	private FileScaner mFileScaner;

	public void startScan(final Context context, final Handler handler) {
		final CancelController controller = mController = new CancelController();
		mFileScaner = new FileScaner(handler);
		Runnable cacheRun = new Runnable() {

			@Override
			public void run() {
				List<AppEntity> list = CacheManager.getAppCacheList(context, handler, controller);
				if(list != null && list.size() > 0) {
					for(AppEntity appEntity : list) {
						appEntity.setSelect(true);
					}
				}
				// A cancelled task still finishes its lookup but posts no MSG_RESULT, so the
				// Handler never receives that list.
				if (!controller.isCanceled()) {
					handler.obtainMessage(MSG_RESULT, 0, 0, list).sendToTarget();
				}
			}
		};

		Runnable processRun = new Runnable() {

			@Override
			public void run() {
				List<AppEntity> list = ApkManage.getProcessList(context, controller, handler);
				if(list != null) {
					for(AppEntity appEntity : list) {
						appEntity.setSelect(true);
					}
				}
				if (!controller.isCanceled()) {
					handler.obtainMessage(MSG_RESULT, 1, 0, list).sendToTarget();
				}
			}
		};

		Runnable apkRun = new Runnable() {

			@Override
			public void run() {
				List<AppEntity> list = ApkManage.getAllApkInfoList(context, handler, controller);
				if(list != null) {
					for(AppEntity appEntity : list) {
						appEntity.setSelect(true);
					}
				}
				if (!controller.isCanceled()) {
					handler.obtainMessage(MSG_RESULT, 2, 0, list).sendToTarget();
				}
			}
		};

		Runnable fileRun = new Runnable() {

			@Override
			public void run() {
				List<AppEntity> list = mFileScaner.scanFile(context, controller);
				if(list != null) {
					// Index 0 is the thumbnail entry from scanFile and stays unticked. The
					// empty-folder and log entries at 1 and 2 start ticked.
					for(int i = 0; i < list.size(); i++) {
						if(i > 0) {
							AppEntity appEntity = list.get(i);
							appEntity.setSelect(true);
						}
					}
				}
				if (!controller.isCanceled()) {
					handler.obtainMessage(MSG_RESULT, 3, 0, list).sendToTarget();
				}
			}
		};
		mExecutor.execute(cacheRun);
		mExecutor.execute(processRun);
		mExecutor.execute(apkRun);
		mExecutor.execute(fileRun);
	}

	public void startClean(final Context context, final Handler handler, final List<AppEntity> clist, final List<AppEntity> plist, final List<AppEntity> alist, final List<AppEntity> flist) {
		final CancelController controller = mController = new CancelController();
		Runnable cacheRun = new Runnable() {
			@Override
			public void run() {
				CacheManager.cleanAppCacheList(context, handler, clist);
				if (!controller.isCanceled()) {
					handler.obtainMessage(MSG_CLEAN, 0, 0).sendToTarget();
				}
			}
		};

		Runnable processRun = new Runnable() {
			@Override
			public void run() {
				// Cancellation is not checked inside the loop, so every ticked entry is still killed and
				// reported. Only the final MSG_CLEAN is skipped.
				for (AppEntity appEntity : plist) {
					if (!appEntity.isSelect()) {
						continue;
					}

					try {
						// Each ticked process waits 200 ms before it is killed, so n ticked
						// entries take at least n×200 ms.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					AppUtil.killProcesses(context, appEntity.getPackName());
					handler.obtainMessage(MSG_CLEAN_USE, 0, 0, appEntity).sendToTarget();
				}
				if (!controller.isCanceled()) {
					handler.obtainMessage(MSG_CLEAN, 1, 0).sendToTarget();
				}
			}
		};

		Runnable apkRun = new Runnable() {

			@Override
			public void run() {
				for (AppEntity appEntity : alist) {
					if (!appEntity.isSelect()) {
						continue;
					}
					FileUtil.deleteFile(new File(appEntity.getPath()));
					handler.obtainMessage(MSG_CLEAN_USE, 0, 0, appEntity).sendToTarget();
				}

				if (!controller.isCanceled()) {
					handler.obtainMessage(MSG_CLEAN, 2, 0).sendToTarget();
				}
			}
		};

		Runnable fileRun = new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < flist.size(); i++) {
					AppEntity appEntity = flist.get(i);
					if(appEntity.isSelect()) {
						// The flist index i must keep scanFile's order, since clean(i) maps 0 to
						// thumbnails, 1 to empty folders and 2 to log files. For example, a ticked
						// empty-folder entry at i=1 deletes every collected empty folder.
						mFileScaner.clean(i);
						handler.obtainMessage(MSG_CLEAN_USE, 3, 0, appEntity).sendToTarget();
					}
				}
				if (!controller.isCanceled()) {
					handler.obtainMessage(MSG_CLEAN, 3, 0).sendToTarget();
				}
			}
		};
		mExecutor.execute(cacheRun);
		mExecutor.execute(processRun);
		mExecutor.execute(apkRun);
		mExecutor.execute(fileRun);
	}

	public void cancel() {
		if (mController != null) {
			mController.cancel();
		}
	}
}
