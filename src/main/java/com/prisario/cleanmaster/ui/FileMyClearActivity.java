/*
 * Lists one category of files (video, audio, documents or downloads), chosen by the integer "type"
 * extra, and lets the user select and delete entries or open one entry in an outside app. onCreate
 * wires the views, binds the adapter to mList and then starts MyLoadDataTask. That task fills
 * mList off the main thread and totals its sizes for the header message. The select-all toggle,
 * getSelectedCount and the confirmation dialog lead to DeleteFileTask, which takes deleted files
 * out of mList and, once nothing is left, turns the bottom button into a finish button. mList is
 * handed to the adapter at construction and on each refresh, and both tasks read and change it in
 * place.
 */
package com.prisario.cleanmaster.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.applocked.util.MyToast;
import com.prisario.cleanmaster.adapter.MyFileAdapter;
import com.prisario.cleanmaster.entity.FileInfo;
import com.prisario.cleanmaster.util.FileManager;
import com.prisario.cleanmaster.util.FileUtil;
import com.prisario.cleanmaster.util.StorageUtil;
import com.lb.library.progress.CommenProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理里的四个分类
 */
public class FileMyClearActivity extends ActivityBase implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView mListView;
	private LinearLayout mEmptyView;
	private TextView mMessage;
	private ImageView mSelected;
	private TextView mButton;
	private MyFileAdapter mAdapter;
	private List<FileInfo> mList = new ArrayList<FileInfo>();
	/**
	 * Category key from the launching intent; the title and the loader both treat any value other
	 * than 0, 1 or 2 as downloads, not only 3.
	 */
	private int mType;
	public static final int MY_VIDEO_KEY = 0;
	public static final int MY_AUDIO_KEY = 1;
	public static final int MY_DOCUMENT_KEY = 2;
	public static final int MY_DOWNLOAD_KEY = 3;
	/**
	 * Set only when a delete empties the list; from then on the bottom button finishes the
	 * activity instead of deleting.
	 */
	private boolean isComplete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfile_clean);
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra falls back to video, and with no intent at all mType keeps its field
			// default 0, which is also video.
			mType = intent.getIntExtra("type", MY_VIDEO_KEY);
		}
		initView();
		// Loading starts only after initView, so the adapter and message view already exist when
		// onPostExecute writes to them.
		new MyLoadDataTask().execute();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		findViewById(R.id.myfile_back).setOnClickListener(this);
		mButton = (TextView) findViewById(R.id.myfile_button);
		mButton.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.myfile_title);
		mMessage = (TextView) findViewById(R.id.myfile_message);
		mSelected = (ImageView) findViewById(R.id.myfile_selected);
		mEmptyView = (LinearLayout) findViewById(R.id.myfile_empty);
		mListView = (ListView) findViewById(R.id.myfile_listView);
		
		mSelected.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mAdapter = new MyFileAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		// Same key-to-category mapping as MyLoadDataTask.doInBackground, so the title always names
		// the list that gets loaded.
		if (mType == MY_VIDEO_KEY) {
			title.setText(getString(R.string.my_video));
		} else if (mType == MY_AUDIO_KEY) {
			title.setText(getString(R.string.my_audio));
		} else if (mType == MY_DOCUMENT_KEY) {
			title.setText(getString(R.string.my_document));
		} else {
			title.setText(getString(R.string.my_download));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myfile_back:
			// The header back button and the system back button both finish with RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.myfile_selected:
			// The adapter's isSelected state decides which way the toggle goes, and the icon is
			// then set to match.
			if(!mAdapter.isSelected){
				mAdapter.selectedAll(true);
				setCheckedResource(true);
			}else{
				mAdapter.selectedAll(false);
				setCheckedResource(false);
			}
			break;
		case R.id.myfile_button:
			// After a delete has emptied the list, the same button only closes the screen.
			if(isComplete){
				setResult(RESULT_OK);
				finish();
			}else{
				// Deletion needs at least one selected entry; with none, only a hint toast
				// appears.
				int count = getSelectedCount();
				if(count > 0){
					showDelete(count);
				}else{
					MyToast.showToast(this, getString(R.string.select_clear_file));

				}
			}
			break;
		}
	}
	
	/**
	 * 设置全选图标
	 * @param isChecked
	 */
	public void setCheckedResource(boolean isChecked){
		mSelected.setImageResource(isChecked ? R.drawable.checked_pressed : R.drawable.checked_normal);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		showDialog(mList.get(position));
	}
	
	/**
	 * 显示具体信息对话框
	 * @param info
	 */
	@SuppressWarnings("deprecation")
	private void showDialog(final FileInfo info) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,android.app.AlertDialog.THEME_HOLO_DARK);
		View view = getLayoutInflater().inflate(R.layout.look_over_dialog, null);
		TextView name = (TextView) view.findViewById(R.id.file_name);
		TextView path = (TextView)view.findViewById(R.id.file_path);
		TextView size = (TextView)view.findViewById(R.id.file_size);
		TextView cancel = (TextView)view.findViewById(R.id.file_cancel);
		TextView confirm = (TextView)view.findViewById(R.id.file_confirm);
		
		// An entry with a null or empty name shows the last path segment instead, e.g.
		// /sdcard/Movies/a.mp4 shows a.mp4.
		if(info.getName() == null || "".equals(info.getName())){
			name.setText(new File(info.getPath()).getName());
		}else {
			name.setText(info.getName());
		}
		path.setText(getString(R.string.file_position,info.getPath()));
		size.setText(getString(R.string.file_size_dialog,StorageUtil.convertStorage(info.getSize())));
		
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String type;
				switch (info.getType()) {
				case 1:
					type = "image/*";
					break;
				case 2:
					type = "audio/*";
					break;
				case 3:
					type = "video/*";
					break;
				default:
					if(FileManager.isApkInclude(info.getPath())){
						type = "application/vnd.android.package-archive";
					}else{
						type = "*/*";
					}
					break;
				}
				intent.setDataAndType(Uri.fromFile(new File(info.getPath())), type);
				startActivity(intent);
			}
		});
		
		dialog.show();
	}
    
    /**
     * 点击删除按钮显示对话框
     * @param index
     */
	@SuppressWarnings("deprecation")
	private void showDelete(int index) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this,android.app.AlertDialog.THEME_HOLO_DARK);
		View view = getLayoutInflater().inflate(R.layout.bigfile_delete_dialog, null);
		TextView size = (TextView) view.findViewById(R.id.delete_select_size);
		TextView cancel = (TextView)view.findViewById(R.id.bigfile_delete_cancel);
		TextView confirm = (TextView)view.findViewById(R.id.bigfile_delete_confirm);
		// The argument is the selected count from getSelectedCount, and it fills the confirmation
		// text.
		size.setText(getString(R.string.confirm_delete,index));
		
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// DeleteFileTask is started only from this confirm button, after the dialog is
				// dismissed.
				new DeleteFileTask().execute();			
			}
		});
		dialog.show();
	}
	
	/**
	 * Counts the entries whose isSelect is true; e.g. five entries with two selected gives 2.
	 */
	private int getSelectedCount() {
		int index = 0;
		for(int i=0; i < mList.size(); i++){
			if(mList.get(i).isSelect()){
				index++;
			}
		}
		return index;
	}
	
    @Override
    public void onBackPressed() {
    	setResult(RESULT_OK);
    	super.onBackPressed();
    }
	
	/**
	 * Shows a progress dialog, loads the list for mType on a worker thread, then on the main
	 * thread replaces mList's contents and refreshes the adapter.
	 */
	class MyLoadDataTask extends AsyncTask<String, String, List<FileInfo>>{

		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(FileMyClearActivity.this, getString(R.string.being_loaded));
		}
		
		@Override
		protected List<FileInfo> doInBackground(String... params) {
			if (mType == MY_VIDEO_KEY) {
				return FileManager.loadMyVideoList(FileMyClearActivity.this);
			} else if (mType == MY_AUDIO_KEY) {
				return FileManager.loadMyAudioList(FileMyClearActivity.this);
			} else if (mType == MY_DOCUMENT_KEY) {
				return FileManager.loadMyDocumentList(FileMyClearActivity.this);
			} else {
				return FileManager.loadDownloadList(FileMyClearActivity.this);
			}
		}
		
		@Override
		protected void onPostExecute(List<FileInfo> result) {
			CommenProgressDialog.dismissDialogInActivity(FileMyClearActivity.this);
			mList.clear();
			mList.addAll(result);
			// Sizes are summed into a long before formatting; e.g. entries of 1,048,576 and
			// 524,288 bytes give 1,572,864 for StorageUtil.convertStorage.
			long totalSize = 0;
			for(int i=0; i < mList.size(); i++){
				totalSize += mList.get(i).getSize();
			}
			mMessage.setText(getString(R.string.clean_space,StorageUtil.convertStorage(totalSize)));
			mAdapter.refreshData(mList);
		}
	}
	
	/**
	 * Deletes every selected entry. deleteList keeps the entries whose FileUtil.deleteFile call
	 * returned true, and errorCount counts the ones where it returned false.
	 */
	class DeleteFileTask extends AsyncTask<String, String, String>{
		int errorCount = 0;
		List<FileInfo> deleteList = new ArrayList<FileInfo>();
		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(FileMyClearActivity.this, getString(R.string.being_loaded));
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Deleted entries are collected here and leave mList in onPostExecute, on the main thread; removing them by
			// index during the loop would skip the following entry.
			for(int i=0; i < mList.size(); i++){
				FileInfo info = mList.get(i);
				if(info.isSelect()){
					if(FileUtil.deleteFile(info.getPath())){
						Uri data = Uri.parse("file://" + info.getPath());
						sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));			
						deleteList.add(info);
					}else{
						// Failed files stay in mList and keep their selection.
						errorCount++;
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// deleteList holds the objects taken from mList itself, so removeAll drops exactly the
			// deleted entries.
			mList.removeAll(deleteList);
			CommenProgressDialog.dismissDialogInActivity(FileMyClearActivity.this);
			// The total is recomputed over what remains; e.g. deleting a 300 MB file from a 500 MB
			// list leaves 200 MB in the header.
			long totalSize = 0;
			for(int i=0; i < mList.size(); i++){
				totalSize += mList.get(i).getSize();
			}
			mMessage.setText(getString(R.string.clean_space,StorageUtil.convertStorage(totalSize)));
			setCheckedResource(false);
			// With nothing left, the list is swapped for the empty view and the button becomes a
			// completion button backed by isComplete.
			if(mList == null || mList.size() == 0){
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				isComplete = true;
				mButton.setText(getString(R.string.speed_complete));
				mButton.setBackgroundResource(R.drawable.down_btn_selector);
			}else{
				mAdapter.refreshData(mList);
				// Clears the adapter's select-all state to match the unchecked icon set above.
				mAdapter.isSelected = false;
			}
			// One toast is shown however many deletions failed.
			if(errorCount > 0){
				MyToast.showToast(FileMyClearActivity.this, getString(R.string.delete_file_error));
			}
		}
	}
}
