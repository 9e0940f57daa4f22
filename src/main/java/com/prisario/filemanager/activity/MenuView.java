/*
 * Builds and drives the bottom edit menu of FileActivity: seven entries (select all, delete, copy,
 * move, more, paste, cancel) found through parallel arrays, with clicks dispatched on the entry's
 * index. Each action changes the shared FileController (operation mode, per-page select-all flags,
 * edit list), then calls notifyListChanged and refreshes the entries' enabled state. Copy swaps in
 * a paste/cancel bar; move swaps in a move/cancel bar where a second press on move moves the items
 * into the current directory. Delete, copy and move run in AsyncTasks behind a progress dialog.
 * initView must run before any other method, since it fills the view arrays.
 */
package com.prisario.filemanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.util.MyToast;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.view.skin.ColorImageView;
import com.prisario.cleanmaster.view.skin.ColorTextView;
import com.prisario.filemanager.activity.dialog.FileDeleteDialog;
import com.prisario.filemanager.activity.dialog.FileMoreDialog;
import com.prisario.filemanager.activity.dialog.FileRenameDialog;
import com.prisario.filemanager.mode.FileController;
import com.prisario.filemanager.mode.FileItem;
import com.lb.library.FileUtil;
import com.lb.library.L;
import com.lb.library.progress.CommenProgressDialog;

import java.io.File;
import java.util.List;

public class MenuView {

	private FileActivity mActivity;
	private FileController mController;
	private View mMenuLayout;

	/**
	 * layouts, images and strings are parallel: index i is the same entry in each, and the same
	 * indexes are used by the click switch and setMenuViewState. Paste (5) reuses the copy icon.
	 */
	private final int[] layouts = { R.id.menu_selected, R.id.menu_delete, R.id.menu_copy, R.id.menu_move,
			R.id.menu_more, R.id.menu_paste, R.id.menu_cancel };
	private final int[] images = { R.drawable.menu_checked_selector, R.drawable.menu_delete_selector,
			R.drawable.menu_copy_selector, R.drawable.menu_move_selector, R.drawable.menu_more_selector,
			R.drawable.menu_copy_selector, R.drawable.menu_cancel_selector };
	private final int[] strings = { R.string.menu_selected, R.string.menu_delete, R.string.menu_copy,
			R.string.menu_move, R.string.menu_more, R.string.menu_paste, R.string.menu_cancel };

	/**
	 * mItemWeights holds each entry's outer container; visibility is switched on it, while
	 * mItemViews carries the click listener.
	 */
	private View[] mItemWeights;
	private LinearLayout[] mItemViews;
	private ColorImageView[] mItemImages;
	private ColorTextView[] mItemTexts;

	/**
	 * Set when rename is chosen in the more dialog and read back in the rename dialog's callback.
	 */
	private File renameFile;

	public MenuView(FileActivity activity) {
		mActivity = activity;
		mController = FileController.getInstance();
	}

	/**
	 * Mirrors the current page's select-all flag and decides whether entry 0 selects or clears
	 * all.
	 */
	private boolean isAllSelected = false;
	/**
	 * Becomes true on the first press of move; the next press performs the move.
	 */
	private boolean isMoveEndState = false; // 移动时的结束状态

	public void initView(Activity activity) {
		mMenuLayout = activity.findViewById(R.id.folder_downView);

		mItemWeights = new LinearLayout[layouts.length];
		mItemViews = new LinearLayout[layouts.length];
		mItemImages = new ColorImageView[layouts.length];
		mItemTexts = new ColorTextView[layouts.length];
		View convertView;
		LinearLayout itemView;
		ColorImageView image;
		ColorTextView text;
		for (int i = 0; i < layouts.length; i++) {
			// Each entry is a layout holding the same inner IDs, so the lookups below are scoped
			// to convertView.
			convertView = mMenuLayout.findViewById(layouts[i]);
			itemView = (LinearLayout) convertView.findViewById(R.id.folder_menu_item_view);
			image = (ColorImageView) convertView.findViewById(R.id.folder_menu_item_image);

			text = (ColorTextView) convertView.findViewById(R.id.folder_menu_item_text);

			image.setImageResource(images[i]);
			image.setColorFilterEnabled(false);
			text.setText(strings[i]);

			text.setColorFilterEnabled(false, false, false);

			mItemWeights[i] = convertView;
			mItemViews[i] = itemView;
			mItemImages[i] = image;
			mItemTexts[i] = text;

			itemView.setOnClickListener(new MyMenuItemClickListener(i));

		}
	}

	public void showMenuView() {
		mMenuLayout.setVisibility(View.VISIBLE);
	}

	public void hideMenuView() {
		mMenuLayout.setVisibility(View.GONE);
	}

	/** 设置全选是否可用 */
	public void setSelectedEnabled() {
		// When everything on the current page is selected, entry 0's icon is disabled and tinted
		// with the theme color. The click listener sits on the item view and stays active, so the
		// next click takes the deselect branch.
		if (mActivity.getViewPagerIndex() == 0) { // 手机文件夹
			if (mController.isStorageListAllSelected()) {
				isAllSelected = true;
				mItemImages[0].setEnabled(false);
				mItemImages[0].setColorFilterEnabled(true);
				mItemTexts[0].setTextColor(ColorManager.getInstance().getCurrentColor());
				mItemTexts[0].setColorFilterEnabled(true, false, false);
			} else {
				isAllSelected = false;
				mItemImages[0].setEnabled(true);
				mItemImages[0].setColorFilterEnabled(false);
				mItemTexts[0].setTextColor(mActivity.getResources().getColor(R.drawable.menu_text_color_selector));
				mItemTexts[0].setColorFilterEnabled(false, false, false);
			}
		} else { // SDCard文件夹
			if (mController.isSdcardListAllSelected()) {
				isAllSelected = true;
				mItemImages[0].setEnabled(false);
				mItemImages[0].setColorFilterEnabled(true);
				mItemTexts[0].setTextColor(ColorManager.getInstance().getCurrentColor());
				mItemTexts[0].setColorFilterEnabled(true, false, false);
			} else {
				isAllSelected = false;
				mItemImages[0].setEnabled(true);
				mItemImages[0].setColorFilterEnabled(false);
				mItemTexts[0].setTextColor(mActivity.getResources().getColor(R.drawable.menu_text_color_selector));
				mItemTexts[0].setColorFilterEnabled(false, false, false);
			}
		}
	}

	/** 设置底部编辑菜单是否可用 */
	public void setMenuEnabled() {
		int size = mController.getEditList().size();
		if (size <= 0) { // 设置不可用
			// Only delete, copy, move and more (1 to 4) depend on the edit list. With an empty list
			// they are disabled, and the other items are not touched.
			for (int i = 1; i < 5; i++) {
				mItemWeights[i].setEnabled(false);
				mItemViews[i].setEnabled(false);
				mItemImages[i].setEnabled(false);
				mItemImages[i].setColorFilterEnabled(false);
				mItemTexts[i].setEnabled(false);
				mItemTexts[i].setColorFilterEnabled(false, false, false);
			}
		} else { // 设置可用
			for (int i = 1; i < 5; i++) {
				mItemWeights[i].setEnabled(true);
				mItemViews[i].setEnabled(true);
				mItemImages[i].setEnabled(true);
				mItemImages[i].setColorFilterEnabled(false);
				mItemTexts[i].setEnabled(true);
				mItemTexts[i].setColorFilterEnabled(false, false, false);
			}
		}
	}

	/** 设置底部编辑菜单状态 */
	public void setDefaultState(boolean isRefresh) {
		// Only the select-all flag of the page now shown is cleared. isRefresh is false from
		// callers that reload the listing themselves through openDir right after.
		isAllSelected = false;
		isMoveEndState = false;
		if (mActivity.getViewPagerIndex() == 0) { // 手机文件夹
			mController.setCurrentStorageAllSelected(false);
		} else { // SDCard文件夹
			mController.setCurrentSdcardAllSelected(false);
		}

		mController.setCurrentMode(FileController.OPERATION_NONE_TYPE);
		if (isRefresh) {
			mController.notifyListChanged();
		}
		setMenuViewDefaultState();
		setSelectedEnabled();
		setMenuEnabled();
		hideMenuView();
	}

	class MyMenuItemClickListener implements View.OnClickListener {

		private int position;

		public MyMenuItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case 0: // 全选或全不选
				// Toggles select-all for the page now shown, then redraws the list and updates
				// entries 0 to 4 from the new edit list.
				if (!isAllSelected) {
					if (mActivity.getViewPagerIndex() == 0) { // 手机文件夹
						mController.setCurrentStorageAllSelected(true);
					} else { // SDCard文件夹
						mController.setCurrentSdcardAllSelected(true);
					}
					mController.notifyListChanged();

					setSelectedEnabled();
					setMenuEnabled();
				} else { // 取消全选
					if (mActivity.getViewPagerIndex() == 0) { // 手机文件夹
						mController.setCurrentStorageAllSelected(false);
					} else { // SDCard文件夹
						mController.setCurrentSdcardAllSelected(false);
					}
					mController.notifyListChanged();

					setSelectedEnabled();
					setMenuEnabled();
				}
				break;
			case 1: // 删除
				showDeleteFileDialog();
				break;
			case 2: // 复制
				setMenuViewState(0);
				break;
			case 3: // 移动
				// Move works in two steps: the first press switches to the move bar, the second
				// moves the edit list into the directory now open on the current page.
				if (!isMoveEndState) {
					isMoveEndState = true;
					setMenuViewState(1);
				} else { // 结束移动
					File file = null;
					if (mActivity.getViewPagerIndex() == 0) { // 手机文件夹
						file = mController.getCurrentStorageDir();
					} else { // SDCard文件夹
						file = mController.getCurrentSdcardDir();
					}
					// Without an open directory the user is asked to pick one, and the move state
					// stays active.
					if (file == null) {
						MyToast.showToast(mActivity, mActivity.getString(R.string.select_move_location));
						return;
					}
					// Type 1 means move, type 0 (used by paste) means copy.
					new MyCopyMoveTask(1, file).execute();
				}
				break;
			case 4: // 更多
				showMoreFileDialog();
				break;
			case 5: // 粘贴
				File file = null;
				if (mActivity.getViewPagerIndex() == 0) { // 手机文件夹
					file = mController.getCurrentStorageDir();
				} else { // SDCard文件夹
					file = mController.getCurrentSdcardDir();
				}
				if (file == null) {
					MyToast.showToast(mActivity, mActivity.getString(R.string.select_please_location));
					return;
				}
				new MyCopyMoveTask(0, file).execute();
				break;

			case 6: // 取消
				setDefaultState(true);
				break;
			}
		}

	}

	@SuppressLint("NewApi")
	private void showDeleteFileDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_DARK);
		FileDeleteDialog view = new FileDeleteDialog(mActivity);
		builder.setView(view);
		final AlertDialog dialog = builder.create();

		view.setDeleteFileClickListener(new FileDeleteDialog.DeleteFileClickListener() {
			@Override
			public void onClick(boolean confirmed) {
				// The dialog is closed either way; files are deleted only after confirmation.
				dialog.dismiss();
				if (confirmed) {
					new DeleteFileTask().execute();
				}
			}
		});

		dialog.show();
	}

	@SuppressLint("NewApi")
	private void showMoreFileDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_DARK);
		FileMoreDialog view = new FileMoreDialog(mActivity);
		builder.setView(view);
		final AlertDialog dialog = builder.create();

		view.setMoreFileClickListener(new FileMoreDialog.MoreFileClickListener() {
			@Override
			public void onClick(int type) {
				dialog.dismiss();
				List<FileItem> list = FileController.getInstance().getEditList();
				if (type == FileMoreDialog.RESULT_RENAME_TYPE) { // 重命名
					// Renaming acts on the first item of the edit list only.
					renameFile = list.get(0).file;
					String fileName = null;
					if (renameFile.isDirectory()) {
						fileName = renameFile.getName();
					} else {
						// For files, the extension of the old path is appended again in the rename
						// callback.
						fileName = FileUtil.getFileName(renameFile.getPath());
					}
					showFileRenameDialog(fileName);
				} else {
					com.prisario.filemanager.util.FileUtil.shareFile(mActivity, list);
					setDefaultState(true);
				}

			}
		});

		dialog.show();
	}

	@SuppressLint("NewApi")
	private void showFileRenameDialog(String fileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_DARK);
		FileRenameDialog view = new FileRenameDialog(mActivity, fileName);
		builder.setView(view);
		final AlertDialog dialog = builder.create();

		view.setFileRenameClickListener(new FileRenameDialog.FileRenameClickListener() {
			@Override
			public void onClick(String newName) {
				dialog.dismiss();
				if (newName != null) {
					String path = renameFile.getPath();
					String newPath = null;
					if (renameFile.isDirectory()) {
						// Folders keep their parent path: /sdcard/a/docs renamed to "x" becomes
						// /sdcard/a/x.
						newPath = path.substring(0, path.lastIndexOf(File.separator) + 1) + newName;
					} else {
						// 文件名中没有扩展名时保持为空
						int dotIndex = path.lastIndexOf(".");
						// The dot only counts as an extension if it lies after the last separator.
						// /sdcard/a/report.txt renamed to "plan" gives /sdcard/a/plan.txt;
						// /sdcard/v.1/readme gives /sdcard/v.1/plan.
						String exten = dotIndex > path.lastIndexOf(File.separator)
								? path.substring(dotIndex, path.length()) : "";
						newPath = path.substring(0, path.lastIndexOf(File.separator) + 1) + newName + exten;
					}
					L.e("showFileRenameDialog", "重命名新路径：" + newPath);

					File newFile = new File(newPath);
					// On success the menu is reset without a refresh, because openDir reloads the
					// listing of the current page. On failure only a toast is shown and the mode
					// stays.
					if (renameFile.renameTo(newFile)) {
						setDefaultState(false);

						mController.cleanEditFileItem();
						if (mActivity.getViewPagerIndex() == 0) {
							mController.openDir(mController.getCurrentStorageDir(), FileController.STORAGE_TYPE);
						} else {
							mController.openDir(mController.getCurrentSdcardDir(), FileController.SDCARD_TYPE);
						}

					} else {
						MyToast.showToast(mActivity, mActivity.getString(R.string.fail_rename));
					}
				}

			}
		});

		dialog.show();
	}

	private void setMenuViewState(int flag) {
		// Flag 0 (copy) leaves only paste and cancel visible; any other flag (move) leaves only
		// move and cancel, so move acts as the confirm button.
		if (flag == 0) {
			mController.setCurrentMode(FileController.OPERATION_COPY_TYPE);
			mController.notifyListChanged();

			mItemWeights[5].setVisibility(View.VISIBLE);
			mItemWeights[6].setVisibility(View.VISIBLE);
			mItemWeights[0].setVisibility(View.GONE);
			mItemWeights[1].setVisibility(View.GONE);
			mItemWeights[2].setVisibility(View.GONE);
			mItemWeights[3].setVisibility(View.GONE);
			mItemWeights[4].setVisibility(View.GONE);
		} else {
			mController.setCurrentMode(FileController.OPERATION_MOVE_TYPE);
			mController.notifyListChanged();
			mItemWeights[6].setVisibility(View.VISIBLE);
			mItemWeights[3].setVisibility(View.VISIBLE);
			mItemWeights[0].setVisibility(View.GONE);
			mItemWeights[1].setVisibility(View.GONE);
			mItemWeights[2].setVisibility(View.GONE);
			mItemWeights[4].setVisibility(View.GONE);
			mItemWeights[5].setVisibility(View.GONE);
		}
		MyToast.showToast(mActivity, mActivity.getString(R.string.select_goal_folder));
	}

	/**
	 * Restores the normal bar: the five edit entries shown, paste and cancel hidden.
	 */
	private void setMenuViewDefaultState() {
		mItemWeights[0].setVisibility(View.VISIBLE);
		mItemWeights[1].setVisibility(View.VISIBLE);
		mItemWeights[2].setVisibility(View.VISIBLE);
		mItemWeights[3].setVisibility(View.VISIBLE);
		mItemWeights[4].setVisibility(View.VISIBLE);
		mItemWeights[5].setVisibility(View.GONE);
		mItemWeights[6].setVisibility(View.GONE);
	}

	/**
	 * The progress dialog opens on the UI thread, the deletion runs in the background for the page
	 * now shown, and the list is redrawn afterwards.
	 */
	class DeleteFileTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(mActivity, mActivity.getString(R.string.being_loaded));
		}

		@Override
		protected String doInBackground(String... params) {
			if (mActivity.getViewPagerIndex() == 0) { // 手机文件夹
				mController.deleteStorageFileItem();
			} else { // SDCard文件夹
				mController.deleteSdcardFileItem();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			CommenProgressDialog.dismissDialogInActivity(mActivity);
			mController.notifyListChanged();
		}

	}

	/**
	 * type 0 copies and type 1 moves the edit list into the target directory file. The returned
	 * string, if not null, is shown as a toast.
	 */
	class MyCopyMoveTask extends AsyncTask<String, String, String> {

		private int type;
		private File file;

		public MyCopyMoveTask(int type, File file) {
			this.type = type;
			this.file = file;
		}

		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(mActivity, mActivity.getString(R.string.being_loaded));
		}

		@Override
		protected String doInBackground(String... params) {
			String path = null;
			String errorString = null;
			List<FileItem> list = mController.getEditList();
			// Copy tries every item and counts results. Three items with one failure give
			// copy_error_02 with 2 successes and 1 error; a single failed item gives
			// copy_error_01; no failures return null and no toast.
			if (type == 0) {
				int itemCount = 0;
				int successSize = 0;
				int errorSize = 0;
				for (FileItem f : list) {
					itemCount++;
					if (com.prisario.filemanager.util.FileUtil.copyFolder(mActivity, f.file.getPath(), file.getPath(),
							false)) {
						successSize++;
					} else {
						errorSize++;
					}
				}
				if (itemCount > 1) {
					if (errorSize > 0) {
						errorString = mActivity.getString(R.string.copy_error_02, successSize, errorSize);
					}
				} else {
					if (errorSize > 0) {
						errorString = mActivity.getString(R.string.copy_error_01);
					}
				}
			} else {
				for (FileItem f : list) {
					path = f.file.getPath();
					// Moving stops at the first item that is the target or a folder above it,
					// or whose name already exists in the target. Items handled before it have
					// already been moved. The result of copyFolder is not inspected, so only these
					// two checks give a message.
					if (file.getPath().equals(path) || file.getPath().startsWith(path + File.separator)) { // 如果选择的移动文件夹位于其路径下
						errorString = mActivity.getString(R.string.move_error_01);
						break;
					}
					// A target of the form target/name that already exists stops the move.
					File newFile = new File(file.getPath() + File.separator + f.file.getName());
					if (newFile.exists()) { // 有重名文件夹或文件
						errorString = mActivity.getString(R.string.move_error_02);
						break;
					}
					com.prisario.filemanager.util.FileUtil.copyFolder(mActivity, path, file.getPath(), true);
					// The moved folder, emptied by copyFolder, is removed.
					if (f.file.isDirectory()) {
						f.file.delete();
					}
				}
			}
			return errorString;
		}

		@Override
		protected void onPostExecute(String result) {
			CommenProgressDialog.dismissDialogInActivity(mActivity);
			// Both pages are reloaded, since a copy or move may have changed either storage.
			mController.openDir(mController.getCurrentStorageDir(), FileController.STORAGE_TYPE);
			mController.openDir(mController.getCurrentSdcardDir(), FileController.SDCARD_TYPE);

			if (result != null) {
				MyToast.showToast(mActivity, result);
			}
			// The edit list is cleared and the bar restored without a refresh, since openDir above
			// has already reloaded both listings.
			mController.cleanEditFileItem();
			setDefaultState(false);
		}

	}

}
