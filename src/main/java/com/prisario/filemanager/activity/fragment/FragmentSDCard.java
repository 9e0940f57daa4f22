/*
 * Shows the SD card side of the file browser. It registers with the shared controller as an
 * observer, copies the SD card list it is handed into the adapter, and draws a clickable
 * breadcrumb of the current directory whenever onFileListChanged is called. Taps, long taps and
 * breadcrumb taps all drive the controller, whose mode (none, edit, move, copy) decides whether a
 * tap opens, selects or only navigates. back() tells the host whether to finish, and destroy()
 * ends the observer registration.
 */
package com.prisario.filemanager.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.filemanager.activity.FileActivity;
import com.prisario.filemanager.activity.MenuView;
import com.prisario.filemanager.adapter.FileAdapter;
import com.prisario.filemanager.mode.FileController;
import com.prisario.filemanager.mode.FileItem;
import com.prisario.filemanager.util.FileUtil;
import com.prisario.filemanager.view.CustomTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentSDCard extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, FileController.FileObserver {

	private ListView listview;
	private LinearLayout mEmptyView;
	private TextView mEmptyText;

	private LinearLayout pathView;

	private MenuView mMenuView;

	private Context mContext;

	private List<FileItem> mList = new ArrayList<FileItem>();

	private FileAdapter adapter;

	private FileController mController;

	private String[] paths;

	private int pathIndexTextSize;
	private int pathIndexTextPaddingVer;
	private int pathIndexTextPaddingHor;
	private int pathIndexTextColor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		pathIndexTextColor = getResources().getColor(
				R.color.folder_path_index_text_color);
		pathIndexTextSize = (int) getResources().getDimension(
				R.dimen.font_size_mini);
		pathIndexTextPaddingVer = (int) getResources().getDimension(
				R.dimen.folder_path_index_text_padding_ver);
		pathIndexTextPaddingHor = (int) getResources().getDimension(
				R.dimen.folder_path_index_text_padding_hor);
		View view = inflater.inflate(R.layout.fragment_file, null);
		mEmptyView = (LinearLayout) view.findViewById(R.id.folder_empty);
		mEmptyText = (TextView) view.findViewById(R.id.folder_empty_text);
		pathView = (LinearLayout) view.findViewById(R.id.folder_path_views);
		listview = (ListView) view.findViewById(R.id.folder_listView);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);

		adapter = new FileAdapter(mContext, mList);
		listview.setAdapter(adapter);

		// The cast requires the hosting activity to be a FileActivity; any other host throws
		// ClassCastException here.
		mMenuView = ((FileActivity) mContext).getDownMenu();

		mController = FileController.getInstance();
		mController.addObserver(this);
		mController.setCurrentRoot(FileController.SDCARD_TYPE);
		
		return view;
	}

	@Override
	public void onFileListChanged(List<FileItem> storageList, List<FileItem> sdcardList) {

		// Only the SD card list is used. It is copied into mList because the adapter was built on
		// mList and the long-click handler reads from it.
		mList.clear();
		mList.addAll(sdcardList);
		this.addPathIndexView();

		if (mList == null || mList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			// An empty list with no current directory means no SD card is present, so a different
			// message is shown than for an empty folder.
			if (mController.getCurrentSdcardDir() == null) {
				mEmptyText.setText(mContext.getString(R.string.not_sdcard));
			} else {
				mEmptyText.setText(mContext.getString(R.string.not_file));
			}
		} else {
			listview.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			adapter.resetData(sdcardList);
		}

		// Move and copy modes match no case, so the menu is left as it was.
		switch (mController.getCurrentMode()) {
		case FileController.OPERATION_NONE_TYPE:
			mMenuView.hideMenuView();
			break;
		case FileController.OPERATION_EDIT_TYPE:
			mMenuView.showMenuView();
			break;
		}
	}

	/**
	 * Rebuilds the breadcrumb on every list change and refills paths, which the breadcrumb click
	 * listeners read later.
	 */
	private void addPathIndexView() {
		pathView.removeAllViews();
		
		File files = mController.getCurrentSdcardDir();
		File filesRoot = mController.getCurrentSdcardRoot();
		
		String path = null;
		String pathRoot = null;
		
		// If either the directory or the root is null, path stays null and only the root item is
		// shown; with no SD card, no root, the bar stays empty.
		if (files != null && filesRoot != null) {
			path =  files.getPath();
			pathRoot = filesRoot.getAbsolutePath();
		}
		
		if (filesRoot != null) {
			pathView.addView(createPathIndexItemView(-1, mController.getCurrentSdcardRootName()));
		}

		// The +1 skips the separator after the root. Example: root /mnt/sdcard (11 chars) and
		// directory /mnt/sdcard/DCIM/Camera give substring(12) = DCIM/Camera, which splits into
		// DCIM (index 0) and Camera (index 1). At the root itself, no segment items are added.
		if (path != null && path.length() > pathRoot.length() + 1) {
			path = path.substring(pathRoot.length() + 1);
			paths = path.split(File.separator);

			for (int i = 0; i < paths.length; i++) {
				// Skipped empty segments keep their index, so view ids and listener positions stay
				// aligned with the paths array.
				if (paths[i] == null || "".equals(paths[i])) {
					continue;
				}
				pathView.addView(createPathIndexItemView(i, paths[i]));
			}

		}
	}

	private TextView createPathIndexItemView(int i, String str) {

		CustomTextView view = new CustomTextView(
				mContext.getApplicationContext());
		view.setId(i);
		view.setText(str);
		view.setTextColor(pathIndexTextColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, pathIndexTextSize);
		view.setPadding(pathIndexTextPaddingHor, pathIndexTextPaddingVer,
				pathIndexTextPaddingHor, pathIndexTextPaddingVer);
		view.setOnClickListener(new MyPathOnClickListener(i));

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem item = adapter.getItem(position);

		switch (mController.getCurrentMode()) {
		case FileController.OPERATION_NONE_TYPE:
			if (item.file.isDirectory()) {
				mController
						.openDir(item.file, FileController.SDCARD_TYPE);
			} else {
				FileUtil.openFile(mContext, item);
			}

			break;
		case FileController.OPERATION_EDIT_TYPE:

			// Passes the tapped item to the controller's selection and has it notify observers so
			// the list redraws, then refreshes the menu's select and action states.
			mController.setFileItemSelected(item);
			mController.notifyListChanged();
			mMenuView.setSelectedEnabled();
			mMenuView.setMenuEnabled();

			break;
		// While moving or copying, only directories respond, so the user can browse to a
		// destination; taps on files do nothing.
		case FileController.OPERATION_MOVE_TYPE:
		case FileController.OPERATION_COPY_TYPE:

			if (item.file.isDirectory()) {
				mController.openDir(item.file,
						FileController.SDCARD_TYPE);
			}

			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A long tap enters edit mode with the pressed item selected only from normal mode.
		// Returning true consumes the event, so no ordinary click follows.
		if (mController.getCurrentMode() == FileController.OPERATION_NONE_TYPE) {
			mController.setCurrentMode(FileController.OPERATION_EDIT_TYPE);
			mController.setFileItemSelected(mList.get(position));
			mController.notifyListChanged();
			mMenuView.setSelectedEnabled();
			mMenuView.setMenuEnabled();
		}

		return true;
	}

	/**
	 * Opens the ancestor directory for the tapped breadcrumb item by appending paths[0..position]
	 * to the SD card root. Example: with paths DCIM, Camera, position 0 opens root/DCIM, and
	 * position -1 opens the root itself.
	 */
	class MyPathOnClickListener implements View.OnClickListener {

		private int position;

		public MyPathOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			String path = mController.getCurrentSdcardRoot().getPath();

			if (position != -1) {
				for (int i = 0; i < paths.length; i++) {
					if (i <= position) {
						path = path + File.separator + paths[i];
					}
				}
			}

			mController.openDir(new File(path),
					FileController.SDCARD_TYPE);
			
			if(!mController.getCurrentSdcardDir().getPath().equals(path)){
				if (mController.getCurrentMode() == FileController.OPERATION_EDIT_TYPE) {
					mController.setCurrentSdcardAllSelected(false);
					mController.setCurrentMode(FileController.OPERATION_NONE_TYPE);
					mController.notifyListChanged();
					mMenuView.setSelectedEnabled();
					mMenuView.setMenuEnabled();
				}
			}
		}
	}

	/**
	 * Returns true only when the host should finish: in normal mode when backSdcard() returns
	 * false. Edit mode clears the selection and returns to normal mode; in move or copy mode, a
	 * false from backSdcard() cancels the pending item and resets the menu.
	 */
	public boolean back() {
		boolean shouldFinish = false;

		if (mController.getCurrentMode() == FileController.OPERATION_EDIT_TYPE) {
			mController.setCurrentSdcardAllSelected(false);
			mController.setCurrentMode(FileController.OPERATION_NONE_TYPE);
			mController.notifyListChanged();
			mMenuView.setSelectedEnabled();
			mMenuView.setMenuEnabled();
		} else if (mController.getCurrentMode() == FileController.OPERATION_MOVE_TYPE
				|| mController.getCurrentMode() == FileController.OPERATION_COPY_TYPE) {

			if (!mController.backSdcard()) {
				mController.cleanEditFileItem();
				mMenuView.setDefaultState(true);
			}

		} else {
			if (!mController.backSdcard()) {
				shouldFinish = true;
			}
		}
		return shouldFinish;
	}

	/**
	 * Without this call the shared controller keeps a reference to this fragment and keeps
	 * notifying it.
	 */
	public void destroy() {
		mController.removeObserver(this);
	}
}
