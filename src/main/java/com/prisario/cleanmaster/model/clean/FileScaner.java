/*
 * Walks every storage root breadth-first and sorts junk into collectors for empty folders, log
 * files, thumbnail folders and empty files, reporting progress to a Handler as it goes. scanFile
 * resets the collectors, counts MediaStore entries to scale progress, drains a queue of
 * directories, then returns three summary entries in a fixed order: thumbnails, empty folders,
 * logs. That order is the index contract for clean(int). A directory that matches a junk rule is
 * recorded whole and not descended into.
 */
package com.prisario.cleanmaster.model.clean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.entity.AppEntity;
import com.lb.library.CancelController;
import com.lb.library.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FileScaner {
	private static final String THUMBNAILS_FOLDER = ".thumbnails";
	private static final String CACHE_FOLDER = "cache";
	private static final List<String> LOG_FILE = new ArrayList<String>();
	private static final Set<String> LOG_FOLDER = new HashSet<String>();

	static {
		LOG_FOLDER.add("log");
		LOG_FOLDER.add("systeL");

		LOG_FILE.add(".log");
		LOG_FILE.add("log.txt");
	}

	/**
	 * Payload of MSG_PROGRESS: the path last seen, a percent capped at 98, and the bytes of junk
	 * found since the previous message.
	 */
	public class ScanProgress {
		public String path;
		public int progress;
		public long size;
	}

	private static final String UNINSTALL_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
	private CleanFileItem mThumbnailsItem;
	private CleanFileItem mEmptyFolderItem;
	private CleanFileItem mEmptyFileItem;
	private CleanFileItem mLogItem;
	/**
	 * mTotalCount is the MediaStore file count used as the progress denominator. mCurrentCount
	 * counts files and folder children seen so far. mTotalSize holds junk bytes gathered since the
	 * last progress message.
	 */
	private long mTotalCount;
	private long mCurrentCount;
	private long mTotalSize;
	private Handler mHandler;
	private boolean isScanning = false;
	private long mCurrentTime;

	public FileScaner(Handler handler) {
		this.mHandler = handler;
		mThumbnailsItem = new CleanFileItem(1, 1);
		mEmptyFolderItem = new CleanFileItem(0, 2);
		mEmptyFileItem = new CleanFileItem(4, 2);
		mLogItem = new CleanFileItem(2, 2);
	}

	public void reset() {
		mThumbnailsItem.reset();
		mEmptyFolderItem.reset();
		mEmptyFileItem.reset();
		mLogItem.reset();
		mTotalSize = 0;
		mTotalCount = 0;
		mCurrentCount = 0;
	}

	public List<AppEntity> scanFile(Context context, CancelController controller) {
		reset();
		setScanning(true);
		List<String> dirList = FileUtil.getStoragePathList(context);
		Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[] { BaseColumns._ID }, null, null, null);
		// Only the row count is needed, so the cursor is closed right away.
		mTotalCount = cursor.getCount();
		cursor.close();
		LinkedList<File> queue = new LinkedList<File>();
		for (String path : dirList) {
			queue.add(new File(path));
		}
		// Each directory's children are appended to the tail, which gives breadth-first order.
		// Cancelling stops the walk, but the summary below is still built from what was found.
		while (!queue.isEmpty() && !controller.isCanceled()) {
			File file = queue.removeFirst();
			if (file.isDirectory()) {
				File[] list = file.listFiles();
				if (onDirectoryScanning(file, list)) {
					// 直接移除当前路劲的目录并对当前的文件数量进行统计
					if (list != null) {
						// Children of a folder handled whole still count toward progress, while a
						// null listing adds nothing.
						notifyCountChanged(file, list.length);
					}
					continue;
				}
				// Reached only for a non-empty listing, since onDirectoryScanning claims null and
				// empty ones.
				for (File files : list) {
					queue.add(files);
				}
			} else {
				onFileScanning(file);
			}

		}
		List<AppEntity> list = new ArrayList<AppEntity>();
		AppEntity appEntity = new AppEntity();
		appEntity.setName(context.getResources().getString(R.string.photo_preview));
		appEntity.setSize(mThumbnailsItem.getSize());
		appEntity.setType(mThumbnailsItem.getLevel());
		
		AppEntity appEntity2 = new AppEntity();
		appEntity2.setName(context.getResources().getString(R.string.empty_folder));
		appEntity2.setSize(mEmptyFolderItem.getSize());
		appEntity2.setType(mEmptyFolderItem.getLevel());
		
		AppEntity appEntity3 = new AppEntity();
		appEntity3.setName(context.getResources().getString(R.string.log_file));
		appEntity3.setSize(mLogItem.getSize());
		appEntity3.setType(mLogItem.getLevel());
		
		list.add(appEntity);
		list.add(appEntity2);
		list.add(appEntity3);
		
		setScanning(false);
		return list;
	}

	/**
	 * 检查包名是否安装
	 * 
	 * @param manager
	 * @param packageName
	 * @return false:未安装，true:安装
	 */
	public boolean checkPackage(PackageManager manager, String packageName) {
		// Null or empty names return false without querying the PackageManager.
		// GET_UNINSTALLED_PACKAGES also finds apps removed with their data kept.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			manager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns true when the directory is fully handled here and must not be queued. Null or empty
	 * listings become empty folders, log-named folders hand all their children to the log
	 * collector, and .thumbnails folders hand theirs to the thumbnail collector.
	 */
	private boolean onDirectoryScanning(File file, File[] list) {
		if (list == null || list.length == 0) {
			mTotalSize += mEmptyFolderItem.addCleanPath(file);
			return true;
		} else {
			// 检查日志文件路径
			String folderName = file.getName().toLowerCase();
			if (LOG_FOLDER.contains(folderName) || folderName.endsWith(".log")) {
				mTotalSize += mLogItem.addCleanPaths(list);
				return true;
			} else if (THUMBNAILS_FOLDER.equals(folderName)) {
				mThumbnailsItem.addCleanPaths(list);
				return true;
			}
		}
		return false;
	}

	private void onFileScanning(File file) {
		notifyCountChanged(file, 1);

		// 检查空文件
		if (file.length() == 0) {
			// Zero-length files go to the empty-file collector and are never tested as logs.
			mTotalSize += mEmptyFileItem.addCleanPath(file);
		} else {
			String name = file.getName().toLowerCase();
			if (name != null) {
				if (isLogFile(name)) {
					mTotalSize += mLogItem.addCleanPath(file);
				}
			}
		}
	}

	/**
	 * Counts always accumulate, but a message goes out at most once per 100 ms. For example, 500
	 * of 2,000 MediaStore entries seen gives 500*100/2000 = 25 percent. The size sent is a delta
	 * since the last message, which is why mTotalSize is zeroed after copying.
	 */
	private void notifyCountChanged(File file, int size) {
		mCurrentCount += size;
		long current = System.currentTimeMillis();
		if (current - mCurrentTime > 100) {
			mCurrentTime = current;
			ScanProgress progress = new ScanProgress();
			progress.path = file.getAbsolutePath();
			progress.size = mTotalSize;
			mTotalSize = 0;
			// Capped at 98, so these messages never report completion. With mTotalCount 0, the
			// float division gives Infinity, which the cap turns into 98, or NaN at 0/0, which the
			// cast turns into 0.
			progress.progress = Math.min(98, (int) (mCurrentCount * 100f / mTotalCount));
			mHandler.obtainMessage(CleanModel.MSG_PROGRESS, 3, 0, progress).sendToTarget();
		}
	}

	/**
	 * Level 3 gathers all three categories, and unknown levels return an empty list.
	 */
	public List<File> getCleanList(int level) {
		List<File> list = new ArrayList<File>();
		switch (level) {
		case 0:
			list.addAll(mThumbnailsItem.getCleanPath());
			break;
		case 1:
			list.addAll(mEmptyFolderItem.getCleanPath());
			break;
		case 2:
			list.addAll(mLogItem.getCleanPath());
			break;
		case 3:
			list.addAll(mEmptyFolderItem.getCleanPath());
			list.addAll(mLogItem.getCleanPath());
			list.addAll(mThumbnailsItem.getCleanPath());
			break;
		default:
			break;
		}
		return list;
	}

	/**
	 * Suffix match on the lowercased name, so 'crash.log' and 'applog.txt' both qualify.
	 */
	private boolean isLogFile(String file) {
		for (String str : LOG_FILE) {
			if (file.endsWith(str)) {
				return true;
			}
		}
		return false;
	}

	public void cancel() {
		setScanning(false);
	}

	public boolean isScanning() {
		return isScanning;
	}

	public CleanFileItem getThumbnailsItem() {
		return mThumbnailsItem;
	}

	public CleanFileItem getEmptyFolderItem() {
		return mEmptyFolderItem;
	}

	public CleanFileItem getEmptyFileItem() {
		return mEmptyFileItem;
	}

	public CleanFileItem getLogItem() {
		return mLogItem;
	}

	private synchronized void setScanning(boolean isScanning) {
		this.isScanning = isScanning;
	}
	
	public long getCanClean() {
		long imagesize = 0;
		long fileSize = 0;
		long logSize = 0;
		if(mThumbnailsItem.getLevel() == 2) {
			imagesize = mThumbnailsItem.getSize();
		}
		
		if(mEmptyFolderItem.getLevel() == 2) {
			fileSize = mEmptyFolderItem.getSize();
		}
		
		if(mLogItem.getLevel() == 2) {
			logSize = mLogItem.getSize();
		}
		
		return imagesize + fileSize + logSize;
	}
	
	/**
	 * Uses the same index order as scanFile's returned list, and other values delete nothing.
	 */
	public void clean(int type) {
		if (type == 0) {
			clean(mThumbnailsItem.getCleanPath());
		} else if(type == 1) {
			clean(mEmptyFolderItem.getCleanPath());
		} else if(type == 2) {
			clean(mLogItem.getCleanPath());
		}
	}
	
	public void clean(List<File> paths) {
		for(File file : paths) {
			FileUtil.deleteFile(file);
		}
	}

}
