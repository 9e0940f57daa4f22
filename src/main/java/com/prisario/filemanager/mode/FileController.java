/*
 * Holds app-wide browsing state for two panes, internal storage and SD card: their root and
 * current directories, their listed entries, one shared edit (selection) list and the current
 * operation mode. init must run first to collect storage roots. setCurrentRoot then takes root 0
 * for storage or root 1 for the SD card and calls openDir. openDir lists a directory on a single
 * background thread; back on the UI thread it refills the pane's list in place, records the
 * directory and notifies every registered FileObserver.
 */
package com.prisario.filemanager.mode;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.lb.library.FileUtil;
import com.lb.library.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FileController {
	/**
	 * A one-thread pool runs directory listings one at a time, in the order they were requested,
	 * so the last openDir for a pane is the one whose result remains.
	 */
	private static Executor mExecutor = Executors.newFixedThreadPool(1);

	/**
	 * FileAdapter compares against these values; there, only OPERATION_EDIT_TYPE changes how rows
	 * are drawn, and both delete methods reset the mode to OPERATION_NONE_TYPE.
	 */
	public static final int OPERATION_NONE_TYPE = 0;
	public static final int OPERATION_EDIT_TYPE = 1;
	public static final int OPERATION_COPY_TYPE = 3;
	public static final int OPERATION_MOVE_TYPE = 2;

	/**
	 * Pane selectors passed to openDir and OpenFileTask; any value other than STORAGE_TYPE is
	 * handled as the SD card pane.
	 */
	public static final int STORAGE_TYPE = 0;
	public static final int SDCARD_TYPE = 1;

	private static FileController instance;

	/**
	 * Creates the single shared instance on the first call and returns it afterwards.
	 */
	public static FileController getInstance() {
		if (instance == null) {
			instance = new FileController();
		}
		return instance;
	}

	private Context mContext;

	private File mSdcardDir;
	private File mStorageDir;
	private File mStorageRoot;
	private File mSdcardRoot;
	private String mStorageRootName;
	private String mSdcardRootName;
	private int mCurrentMode;

	private final ArrayList<FileObserver> mObservers = new ArrayList<>();
	private final List<FileItem> mRootList = new ArrayList<>();
	private final List<FileItem> mStorageList = new ArrayList<>();
	private final List<FileItem> mSdcardList = new ArrayList<>();
	private final List<FileItem> mEditList = new ArrayList<>();

	/**
	 * Must run before setCurrentRoot, which reads mContext and mRootList. When no storage paths
	 * are found, the primary external storage directory becomes the only root.
	 */
	public void init(Context context) {
		mContext = context;
		List<String> rootPaths = FileUtil.getStoragePathList(context);
		if (rootPaths.isEmpty()) {
			rootPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}

		FileItem item;
		for (String path : rootPaths) {
			item = new FileItem();
			item.file = new File(path);
			mRootList.add(item);
		}
	}

	public void setCurrentRoot(int type) {
		if (type == STORAGE_TYPE) {
			mStorageRootName = mContext.getString(R.string.title_storage);
			mStorageRoot = mRootList.get(0).file;
			mStorageDir = mStorageRoot;
			openDir(mStorageDir, type);
		} else {
			mSdcardRootName = mContext.getString(R.string.title_sdcard);
			// With only one root, mSdcardRoot keeps its earlier value (null if never set), and
			// opening a null directory yields an empty list.
			if (mRootList.size() > 1) {
				mSdcardRoot = mRootList.get(1).file;
			}

			mSdcardDir = mSdcardRoot;
			openDir(mSdcardDir, type);
		}
	}

	/**
	 * Returns at once. The pane's list and current directory change only when the task finishes,
	 * so the getCurrent*Dir methods report the old directory until then.
	 */
	public void openDir(File dir, int type) {
		new OpenFileTask(dir, type).executeOnExecutor(mExecutor);
	}

	public void setCurrentMode(int modeType) {
		mCurrentMode = modeType;
	}

	public int getCurrentMode() {
		return mCurrentMode;
	}

	public File getCurrentStorageRoot() {
		return mStorageRoot;
	}

	public File getCurrentSdcardRoot() {
		return mSdcardRoot;
	}

	public String getCurrentStorageRootName() {
		return mStorageRootName;
	}

	public String getCurrentSdcardRootName() {
		return mSdcardRootName;
	}

	/**
	 * The result depends only on mStorageDir and mStorageRoot.
	 */
	public boolean isStorageRoot(File file) {
		return mStorageRoot.equals(mStorageDir);
	}

	public boolean isSdcardRoot(File file) {
		// A missing SD card root counts as being at the root, so backSdcard does nothing and
		// returns false.
		if (mSdcardRoot == null) {
			return true;
		}
		return mSdcardRoot.equals(mSdcardDir);
	}

	public File getCurrentStorageDir() {
		return mStorageDir;
	}

	public File getCurrentSdcardDir() {
		return mSdcardDir;
	}

	/**
	 * Returns false at the root so the caller can handle back itself; otherwise it queues the
	 * parent directory and returns true.
	 */
	public boolean backStorage() {
		boolean result;
		if (isStorageRoot(mStorageDir)) {
			result = false;
		} else {
			openDir(mStorageDir.getParentFile(), STORAGE_TYPE);
			result = true;
		}
		return result;
	}

	public boolean backSdcard() {
		boolean result;
		if (isSdcardRoot(mSdcardDir)) {
			result = false;
		} else {
			openDir(mSdcardDir.getParentFile(), SDCARD_TYPE);
			result = true;
		}
		return result;
	}

	public List<FileItem> getCurrentStorageList() {
		return mStorageList;
	}

	public List<FileItem> getCurrentSdcardList() {
		return mSdcardList;
	}

	public List<FileItem> getEditList() {
		return mEditList;
	}

	public void addEditFileItem(FileItem ent) {
		// contains relies on FileItem.equals, which compares files only, so a second item for the
		// same path is not added.
		if (!mEditList.contains(ent)) {
			mEditList.add(ent);
			L.e("FileController", "add编辑列表：" + mEditList.toString());
		}
	}

	public void removeEditFileItem(FileItem ent) {
		if (mEditList.contains(ent)) {
			mEditList.remove(ent);
			L.e("FileController", "remove编辑列表：" + mEditList.toString());
		}
	}

	public void cleanEditFileItem() {
		mEditList.clear();
		L.e("FileController", "clean编辑列表：" + mEditList.toString());
	}

	/**
	 * Toggles the item's flag and keeps the edit list in step with it.
	 */
	public void setFileItemSelected(FileItem ent) {
		if (!ent.isSelected) {
			ent.isSelected = true;
			addEditFileItem(ent);
		} else {
			ent.isSelected = false;
			removeEditFileItem(ent);
		}
	}

	/**
	 * Marks each entry currently listed in the storage pane and adds it to, or removes it from,
	 * the edit list. Edit-list entries that came from other directories stay where they are.
	 */
	public void setCurrentStorageAllSelected(boolean isSelected) {
		for (int i = 0; i < mStorageList.size(); i++) {
			FileItem ent = mStorageList.get(i);
			ent.isSelected = isSelected;
			if (isSelected)
				addEditFileItem(ent);
			else {
				removeEditFileItem(ent);
			}
		}
	}

	public void setCurrentSdcardAllSelected(boolean isSelected) {
		for (int i = 0; i < mSdcardList.size(); i++) {
			FileItem ent = mSdcardList.get(i);
			ent.isSelected = isSelected;
			if (isSelected)
				addEditFileItem(ent);
			else {
				removeEditFileItem(ent);
			}
		}
	}

	public boolean isStorageListAllSelected() {
		boolean isAllSelected = true;
		// An empty list counts as all selected, because the loop finds no unselected item.
		for (int i = 0; i < mStorageList.size(); i++) {
			FileItem ent = mStorageList.get(i);
			if (!ent.isSelected) {
				isAllSelected = false;
				break;
			}
		}
		return isAllSelected;
	}

	public boolean isSdcardListAllSelected() {
		boolean isAllSelected = true;
		for (int i = 0; i < mSdcardList.size(); i++) {
			FileItem ent = mSdcardList.get(i);
			if (!ent.isSelected) {
				isAllSelected = false;
				break;
			}
		}
		return isAllSelected;
	}

	/**
	 * Deletes the file of every item in the edit list, then removes those items from the storage
	 * list, clears the edit list and leaves edit mode. notifyListChanged is not called here, so
	 * observers see the change only after a later notification.
	 */
	public void deleteStorageFileItem() {
		List<FileItem> tempList = new ArrayList<FileItem>();
		FileItem ent;
		for (int i = 0; i < mEditList.size(); i++) {
			ent = mEditList.get(i);
			com.prisario.filemanager.util.FileUtil.deleteFile(mContext, ent.file.getAbsolutePath());
			tempList.add(ent);
		}
		mEditList.clear();
		mStorageList.removeAll(tempList);
		setCurrentMode(FileController.OPERATION_NONE_TYPE);

	}

	/**
	 * Same steps as deleteStorageFileItem, but the deleted items are removed from the SD card
	 * list.
	 */
	public void deleteSdcardFileItem() {
		List<FileItem> tempList = new ArrayList<FileItem>();
		FileItem ent;
		for (int i = 0; i < mEditList.size(); i++) {
			ent = mEditList.get(i);
			com.prisario.filemanager.util.FileUtil.deleteFile(mContext, ent.file.getAbsolutePath());
			tempList.add(ent);
		}
		mEditList.clear();
		mSdcardList.removeAll(tempList);
		setCurrentMode(FileController.OPERATION_NONE_TYPE);
	}

	public void addObserver(FileObserver observer) {
		mObservers.add(observer);
	}

	public void removeObserver(FileObserver observer) {
		mObservers.remove(observer);
	}

	/**
	 * Passes the live pane lists, not copies, so observers also see later in-place refills.
	 */
	public void notifyListChanged() {
		for (FileObserver observer : mObservers) {
			observer.onFileListChanged(mStorageList, mSdcardList);
		}
	}

	public interface FileObserver {
		void onFileListChanged(List<FileItem> storageList, List<FileItem> sdcardList);
	}

	/**
	 * Lists one directory off the UI thread and serves as its own comparator for sorting the
	 * result.
	 */
	class OpenFileTask extends AsyncTask<String, Integer, List<FileItem>> implements Comparator<FileItem> {
		private File dir;
		private int type;

		public OpenFileTask(File dir, int type) {
			this.dir = dir;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<FileItem> doInBackground(String... params) {
			List<FileItem> list = new ArrayList<FileItem>();
			// A null dir (no SD card root), an unlistable directory or an empty directory each
			// produce an empty list.
			if (dir != null) {
				File[] fs = dir.listFiles();
				if (fs == null || fs.length == 0) {
				} else {
					for (File f : fs) {
						// Entries whose names begin with a dot are left out of the listing.
						if (f.getName().startsWith(".")) {
							continue;
						}
						if (f == null) {
							continue;
						}
						FileItem ent = new FileItem();
						ent.file = f;
						// For directories the adapter shows count rather than this size.
						ent.size = f.length();
						if (f.isDirectory()) {
							File[] fss = f.listFiles();
							if (fss == null) {
								ent.count = 0;
							} else {
								ent.count = fss.length;
							}
						}
						if (f.isFile()) {
							ent.type = MediaFile.getFileType(f.getAbsolutePath());
						}
						list.add(ent);
					}
				}
				Collections.sort(list, this);
			}
			return list;
		}

		@Override
		public int compare(FileItem leftSide, FileItem rightSide) {
			if (leftSide.file.isDirectory() && rightSide.file.isFile()) {
				return -1;
			} else if (leftSide.file.isFile() && rightSide.file.isDirectory()) {
				return 1;
			} else {
				return (leftSide.file.getName().toLowerCase().compareTo(rightSide.file.getName().toLowerCase()));
			}
		}

		@Override
		protected void onPostExecute(List<FileItem> result) {
			if (type == FileController.STORAGE_TYPE) {
				mStorageList.clear();
				mStorageList.addAll(result);
				mStorageDir = dir;
				notifyListChanged();
				L.e("FileController", "OpenTask_当前手机目录:" + mStorageDir);
			} else {
				mSdcardList.clear();
				mSdcardList.addAll(result);
				mSdcardDir = dir;
				notifyListChanged();
				L.e("FileController", "OpenTask_当前SD卡目录:" + mSdcardDir);
			}
		}
	}

}
