/*
 * Shows device storage usage and seven category rows (big files, video, audio, documents, image
 * compression, small images, downloads), each with a spinner and a size summary. onCreate reads
 * the "space" extra for the title, builds the rows in initView, then starts one AsyncTask per row.
 * Each task shows its row's spinner, loads a list off the main thread, then sums the item sizes
 * into a message with the count and size highlighted, or hides the row when nothing was found. A
 * row's button opens its detail screen with a request code, and onActivityResult reruns that row's
 * task to refresh it.
 */
package com.prisario.cleanmaster.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.cleanmaster.entity.FileInfo;
import com.prisario.cleanmaster.entity.ImageInfo;
import com.prisario.cleanmaster.entity.SDCardInfo;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.util.FileManager;
import com.prisario.cleanmaster.util.ImageManager;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.util.TextUtil;
import com.prisario.cleanmaster.view.LoadingView;
import com.prisario.filemanager.activity.FileActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpaceClearActivity extends ActivityBase{
	/**
	 * Row tables: index j of layouts, icons, names and btnStrings describes the same row, and that
	 * j is also the MyOnClickListener position and the slot each load task writes to, so the four
	 * arrays must keep the same length and order.
	 */
	private final int[] layouts = {
			R.id.roomClean_file,R.id.roomClean_video,R.id.roomClean_audio,
			R.id.roomClean_document,R.id.roomClean_image,R.id.roomClean_small_image,R.id.roomClean_download
	};
	private final int[] icons = {
		R.drawable.room_clean_file,R.drawable.room_clean_video,R.drawable.room_clean_audio,
		R.drawable.room_clean_document,R.drawable.room_clean_compress,R.drawable.room_clean_small,R.drawable.room_clean_download
	};
	private final int[] names = {
		R.string.big_file_cleanup,R.string.my_video,R.string.my_audio,
		R.string.my_document,R.string.image_compression,R.string.small_picture,R.string.my_download
	};
	private final int[] btnStrings = {
		R.string.to_deal,R.string.to_deal,R.string.to_deal,
		R.string.to_deal,R.string.to_deal,R.string.tidy_up,R.string.to_deal
	};
	/**
	 * Filled by initView from the layouts table; each load task's onPreExecute reads these arrays,
	 * so they must exist before any task starts.
	 */
	private View[] itemViews;
	private ImageView[] itemIcons;
	private TextView[] itemMessages;
	private LoadingView[] itemLodings;
	/**
	 * Read once in onCreate and used to color the highlighted count and size part of each row
	 * message.
	 */
	private int textColor;
	/**
	 * The seven load tasks started in onCreate share five threads, so up to two of them wait for a
	 * free thread. Reloads in onActivityResult use execute() instead, and do not go through this
	 * pool. It is shut down when the screen is destroyed.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(5);
	/**
	 * Taken from the "space" extra; only the value "deep" selects the deep-clean title, and
	 * anything else, including null, selects the space title.
	 */
	private String type = null;
	/**
	 * Matches the first digit, which the two image rows take as the start of the size text in
	 * their message.
	 */
	private Pattern pattern = Pattern.compile("[0-9]");
	/**
	 * Shared by LoadZipImageTask and LoadSmallImageTask, which only touch it in onPostExecute on
	 * the main thread.
	 */
	private Matcher matcher;
	
	/**
	 * Request code for the big-file screen; onActivityResult maps each of these codes back to the
	 * load task of the same row.
	 */
	private static final int RESULT_FILE_TYPE = 1;	
	/** 视频类型 */
	private static final int RESULT_VIDEO_TYPE = 2;	
	/** 音频类型 */
	private static final int RESULT_AUDIO_TYPE = 3;	
	/** 文档类型 */
	private static final int RESULT_DOCUMENT_TYPE = 4;	
	/** 压缩文件类型 */
	private static final int RESULT_ZIP_TYPE = 5;	
	/** 小图片清理类型 */
	private static final int RESULT_CLEAR_TYPE = 6;	
	/** 下载文件类型 */
	private static final int RESULT_DOWNLOAD_TYPE = 7;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deepclean);
		
		textColor = ColorManager.getInstance().getCurrentColor();
		
		Intent mIntent = getIntent();
		if(mIntent != null){
			type = mIntent.getStringExtra("space");
		}
		
		// Must run before the tasks below, whose onPreExecute indexes itemLodings.
		initView();
		// Submitted in row order: the first five start at once and the download and small-image
		// loads wait for a free pool thread.
		new LoadBigFileTask().executeOnExecutor(mExecutor);
		new LoadVideoTask().executeOnExecutor(mExecutor);
		new LoadAudioTask().executeOnExecutor(mExecutor);
		new LoadDocumentTask().executeOnExecutor(mExecutor);
		new LoadZipImageTask().executeOnExecutor(mExecutor);
		new LoadSmallImageTask().executeOnExecutor(mExecutor);
		new LoadDownloadTask().executeOnExecutor(mExecutor);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown() accepts no new work but still runs tasks already queued; the reloads in
		// onActivityResult do not use this pool.
		mExecutor.shutdown();
	}

	private void initView(){
		// Negative positions are not rows: -1 closes the screen and -2 opens the file browser.
		findViewById(R.id.roomClean_back).setOnClickListener(new MyOnClickListener(-1));
		findViewById(R.id.roomClean_views).setOnClickListener(new MyOnClickListener(-2));
		TextView title = (TextView) findViewById(R.id.roomClean_title);
		TextView memory = (TextView) findViewById(R.id.roomClean_memory);
		ProgressBar progress = (ProgressBar) findViewById(R.id.roomClean_progress);
		TextView percent = (TextView) findViewById(R.id.roomClean_percent);

		if("deep".equals(type)){
			title.setText(getString(R.string.deep_clean));
		}else{
			title.setText(getString(R.string.space));
		}
		
		SDCardInfo info = StorageUtil.getSDCardInfo(this);
		// Used share as a whole percent, e.g. total 64 GB and free 16 GB give (48 / 64) * 100 =
		// 75; a zero total makes the division NaN, which the int cast turns into 0.
		int i = (int)(( (double)(info.total - info.free ) / info.total) * 100);
		//set phone used  memory size
		memory.setText(StorageUtil.convertStorage(info.total - info.free)+ File.separator +StorageUtil.convertStorage(info.total));
		progress.setProgress(i);
		percent.setText( i + "%");
		
		itemViews = new View[layouts.length];
		itemIcons = new ImageView[layouts.length];
		itemLodings = new LoadingView[layouts.length];
		itemMessages = new TextView[layouts.length];
		// Each included row layout has the same child ids, so the lookups are scoped to that row's
		// layout view.
		for(int j = 0; j<layouts.length; j++){
			View layout = findViewById(layouts[j]);
			ImageView icon = (ImageView) layout.findViewById(R.id.roomClean_item_icon);
			LoadingView loding = (LoadingView) layout.findViewById(R.id.roomClean_item_loding_image);
			TextView name = (TextView) layout.findViewById(R.id.roomClean_item_name);
			TextView message = (TextView) layout.findViewById(R.id.roomClean_item_message);
			Button btn = (Button) layout.findViewById(R.id.roomClean_item_button);
			icon.setBackgroundResource(icons[j]);
			name.setText(names[j]);
			btn.setText(btnStrings[j]);
			itemViews[j] = layout;
			itemIcons[j] = icon;
			itemLodings[j] = loding;
			itemMessages[j] = message;
			// The listener position j ties the button to the same row index as the tables above.
			btn.setOnClickListener(new MyOnClickListener(j));
		}
	}
	class MyOnClickListener implements View.OnClickListener {
		private int position;
		public MyOnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			switch (position) {
			case -1:
				finish();
				break;
			case -2:
				startActivity(new Intent(SpaceClearActivity.this, FileActivity.class));
				break;
				
			case 0:
				// Each request code is unique per row so onActivityResult can tell which row to
				// reload.
				startActivityForResult(new Intent(SpaceClearActivity.this, FileBigClearActivity.class),RESULT_FILE_TYPE);
				break;				
			case 1:	//my video
				Intent video = new Intent(SpaceClearActivity.this, FileMyClearActivity.class);
				// Video, audio, documents and downloads share FileMyClearActivity, told apart only
				// by the "type" extra.
				video.putExtra("type", FileMyClearActivity.MY_VIDEO_KEY);
				startActivityForResult(video,RESULT_VIDEO_TYPE);
				break;				
			case 2:	//my audio 
				Intent audio = new Intent(SpaceClearActivity.this, FileMyClearActivity.class);
				audio.putExtra("type", FileMyClearActivity.MY_AUDIO_KEY);
				startActivityForResult(audio,RESULT_AUDIO_TYPE);
				break;				
			case 3:	//my document
				Intent document = new Intent(SpaceClearActivity.this, FileMyClearActivity.class);
				document.putExtra("type", FileMyClearActivity.MY_DOCUMENT_KEY);
				startActivityForResult(document,RESULT_DOCUMENT_TYPE);
				break;	
			case 4:	//image compression
				startActivityForResult(new Intent(SpaceClearActivity.this, IMGCompressActivity.class),RESULT_ZIP_TYPE);
				break;	
			case 5:	//small image
				startActivityForResult(new Intent(SpaceClearActivity.this, IMGClearActivity.class),RESULT_CLEAR_TYPE);
				break;	
			case 6:	//my down
				Intent down = new Intent(SpaceClearActivity.this, FileMyClearActivity.class);
				down.putExtra("type", FileMyClearActivity.MY_DOWNLOAD_KEY);
				startActivityForResult(down,RESULT_DOWNLOAD_TYPE);
				break;	
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored, so the row reloads whenever its screen returns, even if
		// it was cancelled.
		switch (requestCode) {
			case RESULT_FILE_TYPE:
				// execute() runs on AsyncTask's default executor, not on mExecutor.
				new LoadBigFileTask().execute();
				break;
			case RESULT_VIDEO_TYPE:
				new LoadVideoTask().execute();
				break;
			case RESULT_AUDIO_TYPE:
				new LoadAudioTask().execute();
				break;
			case RESULT_DOCUMENT_TYPE:
				new LoadDocumentTask().execute();
				break;
            case RESULT_ZIP_TYPE:
            	new LoadZipImageTask().execute();
				break;
            case RESULT_CLEAR_TYPE:
            	new LoadSmallImageTask().execute();
            	break;
            case RESULT_DOWNLOAD_TYPE:
            	new LoadDownloadTask().execute();
            	break;
		}
	}
	
	/**
	 * 加载大文件
	 */
	class LoadBigFileTask extends AsyncTask<String, String, List<FileInfo>>{
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background load starts.
			itemLodings[0].setVisibility(View.VISIBLE);
		}
		@Override
		protected List<FileInfo> doInBackground(String... params) {
			// Runs off the main thread; the list comes back to onPostExecute.
			return FileManager.loadBigfileList(SpaceClearActivity.this);
		}
		@Override
		protected void onPostExecute(List<FileInfo> result) {
			itemLodings[0].setVisibility(View.GONE);
			// A null or empty list hides the whole row rather than showing a zero size.
			if(result != null && result.size() > 0){
				long size = 0;
				for(int i = 0;i<result.size();i++){
					FileInfo info = result.get(i);
					size += info.getSize();
				}
				// Formatting the template with "&" for both arguments and splitting on "&" yields
				// the text before, between and after the two placeholders; split drops a trailing
				// empty part, hence the length check below.
				String[] contents = getString( R.string.large_document_description,
						"&", "&" ).split( "&" );
				// The count goes after the first part and the size after the second, e.g. parts
				// "Found ", " files, ", " in total" with 12 files and a size text of 3.5MB give
				// "Found 12 files, 3.5MB in total".
				String string = contents[0] + result.size() + contents[1] + StorageUtil.convertStorage(size) + ( contents.length > 2 ? contents[2] : "" );
				// Start of the size text: in the example 6 + 2 + 8 = 16, the index of "3".
				int first = contents[0].length() + String.valueOf(result.size()).length() + contents[1].length();
				// End of the highlight is just past the first "B" anywhere in the string, so it
				// depends on the size text's unit ending in B and no earlier "B"; with no "B" at
				// all it becomes 0.
				int last = string.indexOf("B") + 1;
				itemMessages[0].setText(TextUtil.SpecifiedTextColor(string, first, last, textColor));
			}else{
				// Hidden rows are not made visible again by these tasks.
				itemViews[0].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 加载视频文件
	 */
	class LoadVideoTask extends AsyncTask<String, String, List<FileInfo>>{
		@Override
		protected void onPreExecute() {
			itemLodings[1].setVisibility(View.VISIBLE);
		}
		@Override
		protected List<FileInfo> doInBackground(String... params) {
			return FileManager.loadMyVideoList(SpaceClearActivity.this);
		}
		@Override
		protected void onPostExecute(List<FileInfo> result) {
			// The video, audio, document and download rows follow the same count-and-size message
			// scheme as the big-file row, each with its own template.
			itemLodings[1].setVisibility(View.GONE);
			if(result != null && result.size() > 0){
				long size = 0;
				for(int i = 0;i<result.size();i++){
					size += result.get(i).getSize();
				}
				String[] contents = getString( R.string.large_video_description,
						"&", "&" ).split( "&" );
				String string = contents[0] + result.size() + contents[1] + StorageUtil.convertStorage(size) + ( contents.length > 2 ? contents[2] : "" );
				int first = contents[0].length() + String.valueOf(result.size()).length() + contents[1].length();
				int last = string.indexOf("B") + 1;
				itemMessages[1].setText(TextUtil.SpecifiedTextColor(string, first, last, textColor));
			}else{
				itemViews[1].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 加载音频文件
	 */
	class LoadAudioTask extends AsyncTask<String, String, List<FileInfo>>{
		@Override
		protected void onPreExecute() {
			itemLodings[2].setVisibility(View.VISIBLE);
		}
		@Override
		protected List<FileInfo> doInBackground(String... params) {
			return FileManager.loadMyAudioList(SpaceClearActivity.this);
		}
		@Override
		protected void onPostExecute(List<FileInfo> result) {
			itemLodings[2].setVisibility(View.GONE);
			if(result != null && result.size() > 0){
				long size = 0;
				for(int i = 0;i<result.size();i++){
					size += result.get(i).getSize();
				}
				// Audio template, split and highlighted the same way as the big-file row.
				String[] contents = getString( R.string.large_audio_description,
						"&", "&" ).split( "&" );
				String string = contents[0] + result.size() + contents[1] + StorageUtil.convertStorage(size) + ( contents.length > 2 ? contents[2] : "" );
				int first = contents[0].length() + String.valueOf(result.size()).length() + contents[1].length();
				int last = string.indexOf("B") + 1;
				itemMessages[2].setText(TextUtil.SpecifiedTextColor(string, first, last, textColor));
			}else{
				itemViews[2].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 加载文档类文件
	 */
	class LoadDocumentTask extends AsyncTask<String, String, List<FileInfo>>{
		@Override
		protected void onPreExecute() {
			itemLodings[3].setVisibility(View.VISIBLE);
		}
		@Override
		protected List<FileInfo> doInBackground(String... params) {
			return FileManager.loadMyDocumentList(SpaceClearActivity.this);
		}
		@Override
		protected void onPostExecute(List<FileInfo> result) {
			itemLodings[3].setVisibility(View.GONE);
			if(result != null && result.size() > 0){
				long size = 0;
				for(int i = 0;i<result.size();i++){
					size += result.get(i).getSize();
				}
				// Document template, split and highlighted the same way as the big-file row.
				String[] contents = getString( R.string.large_docu_description,
						"&", "&" ).split( "&" );
				String string = contents[0] + result.size() + contents[1] + StorageUtil.convertStorage(size) + ( contents.length > 2 ? contents[2] : "" );
				int first = contents[0].length() + String.valueOf(result.size()).length() + contents[1].length();
				int last = string.indexOf("B") + 1;
				itemMessages[3].setText(TextUtil.SpecifiedTextColor(string, first, last, textColor));
			}else{
				itemViews[3].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 加载压缩图片
	 */
	class LoadZipImageTask extends AsyncTask<String, String, List<ImageInfo>>{
		@Override
		protected void onPreExecute() {
			itemLodings[4].setVisibility(View.VISIBLE);
		}
		@Override
		protected List<ImageInfo> doInBackground(String... params) {
			return ImageManager.loadCompressImageList(SpaceClearActivity.this);
		}
		@Override
		protected void onPostExecute(List<ImageInfo> result) {
			// Image rows report only a total size, so their template takes a single argument.
			itemLodings[4].setVisibility(View.GONE);
			if(result != null && result.size() > 0){
			long size = 0;
			for (ImageInfo imageInfo : result) {
				size += imageInfo.getSize();
			}
			// The highlight starts at the first digit found, taken as the start of the size text,
			// and ends past the first "B".
			String string = getString(R.string.clean_picture_description,StorageUtil.convertStorage(size));
			matcher = pattern.matcher(string);
			// If the message contains no digit, the row keeps the text it had before.
			if(matcher.find()){
				itemMessages[4].setText(TextUtil.SpecifiedTextColor(string, matcher.start(), string.indexOf("B") + 1, textColor));
			}
			}else{
				itemViews[4].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 加载小图片
	 */
	class LoadSmallImageTask extends AsyncTask<String, String, List<ImageInfo>>{
		@Override
		protected void onPreExecute() {
			itemLodings[5].setVisibility(View.VISIBLE);
		}
		@Override
		protected List<ImageInfo> doInBackground(String... params) {
			// Same flow as the compression row, using the small-image template.
			return ImageManager.loadSmallList(SpaceClearActivity.this);
		}
		@Override
		protected void onPostExecute(List<ImageInfo> result) {
			itemLodings[5].setVisibility(View.GONE);
			if(result != null && result.size() > 0){
			long size = 0;
			for (ImageInfo imageInfo : result) {
				size += imageInfo.getSize();
			}
			String string = getString(R.string.clean_small_picture_description,StorageUtil.convertStorage(size));
			matcher = pattern.matcher(string);
			if(matcher.find()){
				itemMessages[5].setText(TextUtil.SpecifiedTextColor(string, matcher.start(), string.indexOf("B") + 1, textColor));
			}
			}else{
				itemViews[5].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 加载下载类
	 */
	class LoadDownloadTask extends AsyncTask<String, String, List<FileInfo>>{
		@Override
		protected void onPreExecute() {
			itemLodings[6].setVisibility(View.VISIBLE);
		}
		@Override
		protected List<FileInfo> doInBackground(String... params) {
			return FileManager.loadDownloadList(SpaceClearActivity.this);
		}
		@Override
		protected void onPostExecute(List<FileInfo> result) {
			itemLodings[6].setVisibility(View.GONE);
			if(result != null && result.size() > 0){
				long size = 0;
				for(int i = 0;i<result.size();i++){
					size += result.get(i).getSize();
				}
				// Download template, split and highlighted the same way as the big-file row.
				String[] contents = getString( R.string.large_down_description,
						"&", "&" ).split( "&" );
				String string = contents[0] + result.size() + contents[1] + StorageUtil.convertStorage(size) + ( contents.length > 2 ? contents[2] : "" );
				int first = contents[0].length() + String.valueOf(result.size()).length() + contents[1].length();
				int last = string.indexOf("B") + 1;
				itemMessages[6].setText(TextUtil.SpecifiedTextColor(string, first, last, textColor));
			}else{
				itemViews[6].setVisibility(View.GONE);
			}
		}
	}
	
	
}
