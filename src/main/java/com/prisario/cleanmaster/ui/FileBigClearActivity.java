/*
 * Finds large files in the background, groups them into six collapsible category lists, and
 * deletes the files the user selects. onCreate reads the per-category neglect preference and
 * builds the six category rows in initView, then starts MyLoadDataTask, whose result fills mList
 * and drives showGroupList. mList is the master list shared by every step: the category lists are
 * rebuilt from it, and getSelectedCount and DeleteFileTask read the selection flags of its
 * entries. Once a delete leaves mList empty, isComplete makes the clean button simply close the
 * screen.
 */
package com.prisario.cleanmaster.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.applocked.util.MyToast;
import com.prisario.cleanmaster.adapter.BigfileAdapter;
import com.prisario.cleanmaster.entity.FileInfo;
import com.prisario.cleanmaster.ui.dialog.DialogBigfileDelete;
import com.prisario.cleanmaster.ui.dialog.DialogBigfileFirstHint;
import com.prisario.cleanmaster.util.FileManager;
import com.prisario.cleanmaster.util.FileUtil;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.view.MyListView;
import com.lb.library.progress.CommenProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBigClearActivity extends ActivityBase implements OnClickListener {
	private LinearLayout mEmptyView;
	private ScrollView mScrollView;
	private TextView mButton,mHint;
	/**
	 * Master list of every loaded big file; the six category lists below are rebuilt from it by
	 * showGroupList and cleared before each rebuild.
	 */
	private List<FileInfo> mList=new ArrayList<FileInfo>();
	private List<FileInfo> videoList=new ArrayList<FileInfo>();
	private List<FileInfo> audioList=new ArrayList<FileInfo>();
	private List<FileInfo> imageList=new ArrayList<FileInfo>();
	private List<FileInfo> documList=new ArrayList<FileInfo>();
	private List<FileInfo> instaList=new ArrayList<FileInfo>();
	private List<FileInfo> otherList=new ArrayList<FileInfo>();
	
	/**
	 * layouts and names are parallel arrays: index i in them, and in the view arrays filled by
	 * initView, is one category, in the order video, audio, image, document, installation package,
	 * other, which showGroupList indexes by hand.
	 */
	private final int[] layouts = {R.id.video_view, R.id.audio_view,
			R.id.image_view, R.id.docum_view, R.id.insta_view, R.id.other_view};
	private final int[] names = {R.string.video, R.string.audio,
			R.string.image, R.string.document, R.string.installation_package,
			R.string.other};
	private MyListView[]  listViews;
	private View[] itemViews;
	private TextView[] sizes;
	private ImageView[] images;
	private BigfileAdapter[] mAdapters;
	/**
	 * A '#'-separated preference string; setFileList reads its first five fields as per-category
	 * skip flags.
	 */
	private String scanNeglectType;
	private boolean isComplete=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigfile);
		scanNeglectType=MyApplication.mCleanPreference.getBigScanNeglectType();
		initView();
		new MyLoadDataTask().execute();
	}
	
	private void initView() {
		findViewById(R.id.bigfile_back).setOnClickListener(this);
		mButton=(TextView)findViewById(R.id.bigfile_button);
		mButton.setOnClickListener(this);
		mHint=(TextView)findViewById(R.id.bigfile_hint);
		mEmptyView=(LinearLayout)findViewById(R.id.bigfile_empty);
		mScrollView=(ScrollView)findViewById(R.id.bigfile_scrollView);
		itemViews = new View[layouts.length];
		images = new ImageView[layouts.length];
		sizes = new TextView[layouts.length];
		listViews = new MyListView[layouts.length];
		mAdapters = new BigfileAdapter[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			View view = findViewById(layouts[i]);
			LinearLayout line = (LinearLayout) view.findViewById(R.id.file_item_view);
			TextView name  = (TextView) view.findViewById(R.id.file_item_name);
			ImageView image = (ImageView) view.findViewById(R.id.file_item_image); 
			TextView size = (TextView) view.findViewById(R.id.file_item_size);
			MyListView listView = (MyListView) view.findViewById(R.id.file_item_listView);
			name.setText(names[i]);
			// The adapter starts with no data; showGroupList passes it the category list once
			// loading finishes.
			BigfileAdapter adapter = new BigfileAdapter(this, null);
			listView.setAdapter(adapter);
			itemViews[i] = view;
			images[i] = image;
			sizes[i] = size;
			listViews[i] = listView;
			mAdapters[i] = adapter;
			// The listener keeps index i so a tap on a header toggles only that category's list.
			line.setOnClickListener(new MyOnClickListener(i));
		}
	}
	
	/**
	 * Chooses video, audio or image by type codes 3, 2 and 1, and otherwise tests the path,
	 * documents before installation packages, so a path matching both is filed as a document. A
	 * category takes the file only when its flag is null, "null" or "0"; the other category has no
	 * flag and always takes it. Files sent to the last three categories get their type rewritten
	 * to 4, 5 or 6.
	 */
	private void setFileList(int type,String path,FileInfo info){
		// With no preference string every field stays null and all categories accept; with
		// "0#1#0#0#0", selects[1] is "1", so audio files are left out and the rest kept.
		String[] selects=new String[5];
		if(scanNeglectType !=null){
			selects=scanNeglectType.split("#");
		}
		String neglectType=selects[0];
		if(type==3){
			//视频
			if(neglectType==null || "null".equals(neglectType) || neglectType.equals("0")){
				videoList.add(info);
			}
		}
		else if(type==2){
			neglectType=selects[1];
			//音频
			if(neglectType==null || neglectType.equals("null") || neglectType.equals("0")){
				audioList.add(info);
			}
		}
		else if(type==1){
			neglectType=selects[2];
			//图片
			if(neglectType==null || neglectType.equals("null") || neglectType.equals("0")){
				imageList.add(info);
			}
		}
		else if(path != null && FileManager.isDocumInclude(path)){
			neglectType=selects[3];
			//非常用文件
			if(neglectType==null || neglectType.equals("null") || neglectType.equals("0")){
				info.setType(4);
				documList.add(info);
			}
		}
		else if(path != null && FileManager.isApkInclude(path)){
			neglectType=selects[4];
			//安装包
			if(neglectType==null || neglectType.equals("null") || neglectType.equals("0")){
				info.setType(5);
				instaList.add(info);
			}
		}
		else{
			info.setType(6);
			otherList.add(info);
		}
	}
	
	/**
	 * Rebuilds every category from mList and skips files that no longer exist on disk; such files
	 * stay in mList, so they still count in the header total and in getSelectedCount.
	 */
	private void showGroupList(){
		videoList.clear();
		audioList.clear();
		imageList.clear();
		documList.clear();
		instaList.clear();
		otherList.clear();
		for(int i=0;i<mList.size();i++){
			FileInfo info=mList.get(i);
			File file=new File(info.getPath());
			if(file.exists()){
				setFileList(info.getType(),info.getPath(),info);
			}
		}
		if(videoList.size()>0){
			// Header size is the byte total from getAllsize, formatted by
			// StorageUtil.convertStorage.
			sizes[0].setText(StorageUtil.convertStorage(getAllsize(videoList)));
			// drop_up marks an expanded list, matching updateListView, so each list is shown again.
			images[0].setImageResource(R.drawable.drop_up);
			listViews[0].setVisibility(View.VISIBLE);
			mAdapters[0].refreshData(videoList);
		}else{
			// A category with no files has its whole row hidden, header included.
			itemViews[0].setVisibility(View.GONE);
		}
		if(audioList.size()>0){
			sizes[1].setText(StorageUtil.convertStorage(getAllsize(audioList)));
			images[1].setImageResource(R.drawable.drop_up);
			listViews[1].setVisibility(View.VISIBLE);
			mAdapters[1].refreshData(audioList);
		}else{
			itemViews[1].setVisibility(View.GONE);
		}
		if(imageList.size()>0){
			sizes[2].setText(StorageUtil.convertStorage(getAllsize(imageList)));
			images[2].setImageResource(R.drawable.drop_up);
			listViews[2].setVisibility(View.VISIBLE);
			mAdapters[2].refreshData(imageList);
		}else{
			itemViews[2].setVisibility(View.GONE);
		}
		if(documList.size()>0){
			sizes[3].setText(StorageUtil.convertStorage(getAllsize(documList)));
			images[3].setImageResource(R.drawable.drop_up);
			listViews[3].setVisibility(View.VISIBLE);
			mAdapters[3].refreshData(documList);
		}else{
			itemViews[3].setVisibility(View.GONE);
		}
		if(instaList.size()>0){
			sizes[4].setText(StorageUtil.convertStorage(getAllsize(instaList)));
			images[4].setImageResource(R.drawable.drop_up);
			listViews[4].setVisibility(View.VISIBLE);
			mAdapters[4].refreshData(instaList);
		}else{
			itemViews[4].setVisibility(View.GONE);
		}
		if(otherList.size()>0){
			sizes[5].setText(StorageUtil.convertStorage(getAllsize(otherList)));
			images[5].setImageResource(R.drawable.drop_up);
			listViews[5].setVisibility(View.VISIBLE);
			mAdapters[5].refreshData(otherList);
		}else{
			itemViews[5].setVisibility(View.GONE);
		}
		// Returns to the top after a rebuild, since the list heights may have changed.
		mScrollView.smoothScrollTo(0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bigfile_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.bigfile_button:
			//清理
			if(isComplete){
				setResult(RESULT_OK);
				finish();
				return;
			}
			// The delete dialog opens only when at least one file is selected; with zero selected,
			// a toast asks the user to choose files.
			int size=getSelectedCount();
			if(size>0){
				showDeleteDialog(size);
			}else{
				MyToast.showToast(this, getString(R.string.select_clear_file));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds one category index; positions 0 to 5 toggle the list and arrow of that index, and any
	 * other value does nothing.
	 */
	class MyOnClickListener implements OnClickListener{
		private int position;
		public MyOnClickListener(int position){
			this.position = position;
		}
		public void onClick(View v) {
			switch (position) {
			case 0:
				updateListView(listViews[0], images[0]);
				break;
			case 1:
				updateListView(listViews[1], images[1]);
				break;
			case 2:
				updateListView(listViews[2], images[2]);
				break;
			case 3:
				updateListView(listViews[3], images[3]);
				break;
			case 4:
				updateListView(listViews[4], images[4]);
				break;
			case 5:
				updateListView(listViews[5], images[5]);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Flips the list between shown and hidden based on its current visibility and sets the arrow
	 * to match: drop_up when expanded, drop_down when collapsed.
	 */
	private void updateListView(MyListView listView, ImageView image){
		if(listView.getVisibility() == View.GONE){
			listView.setVisibility(View.VISIBLE);
			image.setImageResource(R.drawable.drop_up);
		}else{
			listView.setVisibility(View.GONE);
			image.setImageResource(R.drawable.drop_down);
		}
	}
	
	/**
	 * The checkbox state from the dialog is saved as the no-hint preference, which MyLoadDataTask
	 * checks after each load, so once saved as true the dialog is not shown again.
	 */
	private void showFirstHintDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_DARK);
		final DialogBigfileFirstHint view = new DialogBigfileFirstHint(this);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		view.setBigfileCleanOnClickListener(new DialogBigfileFirstHint.BigfileCleanOnClickListener() {
			@Override
			public void onClick(boolean isEnabled) {
				dialog.dismiss();
				MyApplication.mCleanPreference.saveNoHint(isEnabled);
			}
		});
		dialog.show();
	}
	
	/**
	 * The selected count is passed to the dialog; only a confirming click starts DeleteFileTask,
	 * and a cancel just closes the dialog.
	 */
	private void showDeleteDialog(int size){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_DARK);
		final DialogBigfileDelete view = new DialogBigfileDelete(this,size);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		view.setBigfileDeleteClickListener(new DialogBigfileDelete.BigfileDeleteClickListener() {
			@Override
			public void onClick(boolean click) {
				dialog.dismiss();
				if(click){
					new DeleteFileTask().execute();
				}
			}
		});
		dialog.show();
	}
	
	class MyLoadDataTask extends AsyncTask<String, String, List<FileInfo>> {
		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(FileBigClearActivity.this,getString(R.string.being_loaded));
		}

		@Override
		protected List<FileInfo> doInBackground(String... params) {
			// The scan runs off the main thread while the progress dialog stays up.
			return FileManager.loadBigfileList(FileBigClearActivity.this);
		}

		@Override
		protected void onPostExecute(List<FileInfo> result) {
			CommenProgressDialog.dismissDialogInActivity(FileBigClearActivity.this);
			// mList is cleared and refilled in place rather than replaced.
			mList.clear();
			mList.addAll(result);
			// The header total covers every loaded file, before showGroupList drops files that are
			// missing on disk.
			mHint.setText(getString(R.string.clean_space,
					StorageUtil.convertStorage(getAllsize(mList))));
			if(mList != null && mList.size() >0){
				mScrollView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				showGroupList();
			}else{
				mEmptyView.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
			}
			// The first-use hint follows the load whether or not any files were found.
			if(!MyApplication.mCleanPreference.getNoHint()){
				showFirstHintDialog();
			}
		}
	}
	
	/**
	 * 删除各类型
	 * 
	 * 
	 */
	class DeleteFileTask extends AsyncTask<String, String, String> {
		/**
		 * Counts selected files whose deletion failed; onPostExecute reads it to decide on the
		 * error toast.
		 */
		private int errorCount=0;
		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(FileBigClearActivity.this,
					getString(R.string.being_loaded));
		}
		@Override
		protected String doInBackground(String... params) {
			// Deleted entries are collected and removed after the loop, because removing them
			// inside the index loop would shift later entries and skip some.
			List<FileInfo> list=new ArrayList<FileInfo>();
			for(int i=0;i<mList.size();i++){
				FileInfo info=mList.get(i);
				if(info.isSelect()){
					if(FileUtil.deleteFile(info.getPath())){
						// Sends the media scanner a file URI for each deleted path so media
						// indexes can drop it.
						Uri data = Uri.parse("file://"+ info.getPath());
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
						list.add(info);
					}else{
						//删除失败
						errorCount++;
					}
				}
			}
			mList.removeAll(list);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			CommenProgressDialog.dismissDialogInActivity(FileBigClearActivity.this);
			// One toast is shown whatever the number of failures.
			if(errorCount>0){
				MyToast.showToast(FileBigClearActivity.this, getString(R.string.delete_file_error));
			}
			// The total is recomputed from what is left in mList: unselected files and files that
			// failed to delete.
			mHint.setText(getString(R.string.clean_space, StorageUtil.convertStorage(getAllsize(mList))));
			if(mList != null && mList.size()>0){
				mScrollView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				showGroupList();
			}else{
				mEmptyView.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
				// Only an empty list marks the job complete and turns the button into a close
				// button.
				isComplete=true;
				mButton.setText(getString(R.string.speed_complete));
				mButton.setBackgroundResource(R.drawable.down_btn_selector);
			}
		}
	}
	
	/**
	 * Adds up getSize over the list; for sizes 100, 200 and 300 it returns 600, and 0 for an empty
	 * list.
	 */
	private long getAllsize(List<FileInfo> list){
		long size=0;
		for(int i=0;i<list.size();i++){
			size=size+list.get(i).getSize();
		}
		return size;
	}
	
	/**
	 * Counts entries of mList whose selection flag is set, including files hidden from the lists
	 * because they are missing on disk.
	 */
	private int getSelectedCount(){
		int size=0;
		for(int i=0;i<mList.size();i++){
			FileInfo info=mList.get(i);
			if(info.isSelect()){
				size=size+1;
			}
		}
		return size;
	}
	
	@Override
	public void onBackPressed() {
		// Back returns RESULT_OK, the same result as the back button and the complete button.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
