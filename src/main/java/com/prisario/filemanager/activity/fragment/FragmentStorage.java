/*
 * Shows the internal storage side of the file browser and works like the SD card fragment: it
 * observes the shared controller, copies the storage list into its adapter, draws a clickable
 * breadcrumb, and routes taps according to the controller's mode. It reads the storage directory
 * and root without null checks, and its empty view carries no message.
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

public class FragmentStorage extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FileController.FileObserver {

	private ListView listview;
	private LinearLayout mEmptyView;
	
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity();
		pathIndexTextColor = getResources().getColor(R.color.folder_path_index_text_color);
		pathIndexTextSize = (int) getResources().getDimension(R.dimen.font_size_mini);
		pathIndexTextPaddingVer = (int) getResources().getDimension(R.dimen.folder_path_index_text_padding_ver);
		pathIndexTextPaddingHor = (int) getResources().getDimension(R.dimen.folder_path_index_text_padding_hor);
		View view = inflater.inflate(R.layout.fragment_file, null);
		mEmptyView = (LinearLayout) view.findViewById(R.id.folder_empty);
		pathView = (LinearLayout) view.findViewById(R.id.folder_path_views);
		listview = (ListView) view.findViewById(R.id.folder_listView);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		
		adapter = new FileAdapter(mContext, mList);
		listview.setAdapter(adapter);
		
		mMenuView = ((FileActivity) mContext).getDownMenu();
		
		mController = FileController.getInstance();
		mController.addObserver(this);
		mController.setCurrentRoot(FileController.STORAGE_TYPE);
		
		return view;
	}
	
	
	@Override
	public void onFileListChanged(List<FileItem> storageList, List<FileItem> sdcardList) {
		
		// The breadcrumb is rebuilt before the list is copied; it reads only the controller's
		// current directory, so this order has no effect.
		this.addPathIndexView();

		mList.clear();
		// Only the storage list is used; mList backs the adapter and the click handlers.
		mList.addAll(storageList);

		if (mList == null || mList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			adapter.resetData(storageList);
		}
		
		// Move and copy modes leave the menu untouched.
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
	 * Rebuilds the breadcrumb and refills paths, which the breadcrumb listeners read when tapped.
	 * The controller's storage directory and root must both be non-null here.
	 */
	private void addPathIndexView() {
		pathView.removeAllViews();

		String path = mController.getCurrentStorageDir().getPath();
		String pathRoot = mController.getCurrentStorageRoot().getAbsolutePath();
		
		pathView.addView(createPathIndexItemView(-1, mController.getCurrentStorageRootName()));
		
		// Example: root /storage/emulated/0 (19 chars) and directory
		// /storage/emulated/0/Download/Apps give substring(20) = Download/Apps, which splits into
		// Download (0) and Apps (1). At the root, only the root item is shown.
		if (path.length() > pathRoot.length() + 1) {
			path = path.substring(pathRoot.length() + 1);
			paths = path.split(File.separator);
			
			for (int i = 0; i < paths.length; i++) {
				// Skipped empty segments keep their index, so view ids match positions in paths.
				if(paths[i] == null || "".equals(paths[i])){
					continue;
				}
				pathView.addView(createPathIndexItemView(i, paths[i]));
			}
			
		}
	}
	
	private TextView createPathIndexItemView(int i, String str) {
		
		CustomTextView view = new CustomTextView(mContext.getApplicationContext());
		// The id is the segment index, or -1 for the root item.
		view.setId(i);
		view.setText(str);
		view.setTextColor(pathIndexTextColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				pathIndexTextSize);
		view.setPadding(pathIndexTextPaddingHor, pathIndexTextPaddingVer,
				pathIndexTextPaddingHor, pathIndexTextPaddingVer);
		view.setOnClickListener(new MyPathClickListener(i));

		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads from mList, which holds the same items the adapter was last given.
		FileItem item = mList.get(position);
		
		switch (mController.getCurrentMode()) {
		case FileController.OPERATION_NONE_TYPE:
			if(item.file.isDirectory()){
				mController.openDir(item.file, FileController.STORAGE_TYPE);
			}else{
				FileUtil.openFile(mContext, item);
			}
			
			break;
		case FileController.OPERATION_EDIT_TYPE:
			
			// Passes the tapped item to the controller's selection, notifies observers so the list
			// redraws, then refreshes the menu states.
			mController.setFileItemSelected(item);
			mController.notifyListChanged();
			mMenuView.setSelectedEnabled();
			mMenuView.setMenuEnabled();
			
			break;
		// During move or copy, only directories open, so the user can browse to a target; taps on
		// files are ignored.
		case FileController.OPERATION_MOVE_TYPE:
		case FileController.OPERATION_COPY_TYPE:
			
			if(item.file.isDirectory()){
				mController.openDir(item.file, FileController.STORAGE_TYPE);
			}
			
			break;
		}
		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Only normal mode turns a long tap into edit mode with that item selected; returning true
		// keeps an ordinary click from following.
		if(mController.getCurrentMode() == FileController.OPERATION_NONE_TYPE){
			mController.setCurrentMode(FileController.OPERATION_EDIT_TYPE);
			mController.setFileItemSelected(mList.get(position));
			mController.notifyListChanged();
			mMenuView.setSelectedEnabled();
			mMenuView.setMenuEnabled();
		}
		
		return true;
	}
	
	/**
	 * Rebuilds an ancestor path by appending paths[0..position] to the storage root, where
	 * position -1 means the root. With paths Download, Apps, position 0 opens root/Download.
	 */
	class MyPathClickListener implements View.OnClickListener {

		private int position;

		public MyPathClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
			String path = mController.getCurrentStorageRoot().getPath();
			
			if(position != -1){
				for (int i = 0; i < paths.length; i++) {
					if (i <= position) {
						path = path + File.separator + paths[i];
					}
				}
			}
			
			mController.openDir(new File(path), FileController.STORAGE_TYPE);
			
			if(!mController.getCurrentStorageDir().getPath().equals(path)){
				if (mController.getCurrentMode() == FileController.OPERATION_EDIT_TYPE) {
					mController.setCurrentStorageAllSelected(false);
					mController.setCurrentMode(FileController.OPERATION_NONE_TYPE);
					mController.notifyListChanged();
					mMenuView.setSelectedEnabled();
					mMenuView.setMenuEnabled();
				}
			}
		}

	}
	
	/**
	 * Returns true only when the host should finish: in normal mode when backStorage() returns
	 * false. Edit mode clears the selection and returns to normal mode; in move or copy mode, a
	 * false from backStorage() cancels the pending item and resets the menu.
	 */
	public boolean back() {
		boolean shouldFinish = false;
		
		if (mController.getCurrentMode() == FileController.OPERATION_EDIT_TYPE) {
			mController.setCurrentStorageAllSelected(false);
			mController.setCurrentMode(FileController.OPERATION_NONE_TYPE);
			mController.notifyListChanged();
			mMenuView.setSelectedEnabled();
			mMenuView.setMenuEnabled();
		} else if (mController.getCurrentMode() == FileController.OPERATION_MOVE_TYPE
				|| mController.getCurrentMode() == FileController.OPERATION_COPY_TYPE) {

			if (!mController.backStorage()) {
				mController.cleanEditFileItem();
				mMenuView.setDefaultState(true);
			}

		} else {
			if (!mController.backStorage()) {
				shouldFinish = true;
			}
		}
		return shouldFinish;
	}

	/**
	 * Must be called when the fragment goes away, or the shared controller keeps notifying it.
	 */
	public void destroy() {
		mController.removeObserver(this);
	}
}
