package com.prisario.cleanmaster.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.cleanmaster.adapter.CompressAdapter;
import com.prisario.cleanmaster.entity.ImageEntity;
import com.prisario.cleanmaster.entity.ImageInfo;
import com.prisario.cleanmaster.entity.StorageSize;
import com.prisario.cleanmaster.ui.dialog.DialogHelp;
import com.prisario.cleanmaster.util.ImageManager;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.util.Utils;
import com.prisario.cleanmaster.view.SpeedView;
import com.lb.library.CancelController;
import com.lb.library.ScreenUtils;
import com.lb.library.progress.CommenProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists images grouped by ImageEntity and compresses the selected ones; the CancelController lets
 * ok_button stop a running compression.
 */
public class IMGCompressActivity extends ActivityBase implements View.OnClickListener {
	private TextView mProgress;
	private TextView messageText;
	private TextView mMessage;
	private TextView mSize;
	private Button mButton;
	private ImageView helpButton;
	private RelativeLayout animView;
	private ImageView image1, image2, image3;
	private LinearLayout mainLayout;

	private SpeedView speedView;
	private ExpandableListView mListView;
	private CompressAdapter mAdapter;
	private CancelController controller;
	private boolean isCompress = false;

	private List<ImageEntity> itemList = new ArrayList<ImageEntity>();
	private View endView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compress);
		controller = new CancelController();
		initView();

		// itemList stays empty until LoadDataTask.onPostExecute fills it, so the help dialog and
		// button actions can see an empty list.
		new LoadDataTask().execute();

	}

	private void initView() {
		findViewById(R.id.compress_back).setOnClickListener(this);

		helpButton = (ImageView) findViewById(R.id.compress_help);
		helpButton.setOnClickListener(this);

		mainLayout = (LinearLayout) findViewById(R.id.compress_main);

		speedView = (SpeedView) findViewById(R.id.compress_speedView);
		speedView.hideProgress();

		messageText = (TextView) findViewById(R.id.compress_message);

		mListView = (ExpandableListView) findViewById(R.id.compress_listView);
		mListView.setGroupIndicator(null);
		mAdapter = new CompressAdapter(this, itemList);
		mListView.setAdapter(mAdapter);

		findViewById(R.id.compress_button).setOnClickListener(this);

		endView = findViewById(R.id.compress_ok_view);

		animView = (RelativeLayout) endView.findViewById(R.id.ok_image_view);
		int w = ScreenUtils.getScreenWidth(this) / 3;
		// animView is 1.1 times a third of the screen width and the images exactly a third, e.g.
		// width 1080 gives w 360 and animView 396.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( (int) (w * 1.1), (int) (w * 1.1));
		animView.setLayoutParams(params);
		image1 = (ImageView) endView.findViewById(R.id.ok_image1);
		image2 = (ImageView) endView.findViewById(R.id.ok_image2);
		image3 = (ImageView) endView.findViewById(R.id.ok_image3);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(w, w);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		image1.setLayoutParams(params2);
		image2.setLayoutParams(params2);
		image3.setLayoutParams(params2);
		mProgress = (TextView) endView.findViewById(R.id.ok_progress);
		mMessage = (TextView) endView.findViewById(R.id.ok_message);
		mSize = (TextView) endView.findViewById(R.id.ok_size);
		mButton = (Button) endView.findViewById(R.id.ok_button);
		endView.findViewById(R.id.ok_button).setOnClickListener(this);
	}

	/**
	 * Recomputes count and size from every isSelect flag on each call, so it can be called after
	 * any selection change.
	 */
	public void updateItemState() {
		int selCount = 0;
		long selSize  = 0;

		for (ImageEntity item : itemList) {
			for (ImageInfo info : item.list) {
				if (info.isSelect()) {
					selCount++;
					selSize += info.getSize();
				}
			}
		}
		
		// estimated space saved by compression
		StorageSize stoge = StorageUtil.convertStorageSize((long) (selSize * 0.78));
		// Shows 78% of the selected bytes to one decimal, e.g. 10,000,000 selected bytes estimate
		// 7,800,000.
		speedView.setNumber(String.format("%.1f", stoge.value), stoge.suffix);
		messageText.setText(getString(R.string.selected_picture, selCount));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.compress_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.compress_help:
			showHelpDialog();
			break;
		case R.id.compress_button:
			startAnimation();
			break;
		case R.id.ok_button:
			// While compressing this button cancels; the task only checks the flag before each
			// image, so the current image still finishes.
			if (isCompress) {
				controller.cancel();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void startAnimation() {
		// Slides endView up from one screen height to 0 over 2 seconds; compression starts only
		// when the slide ends.
		ObjectAnimator anima = ObjectAnimator.ofFloat(endView, "translationY", new float[] {ScreenUtils.getScreenHeight(this), 0 });
		anima.setDuration(2000);
		anima.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				endView.setVisibility(View.VISIBLE);
				// image2 and image3 stay hidden until onPostExecute shows the result.
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				image1.startAnimation(AnimationUtils.loadAnimation(IMGCompressActivity.this, R.anim.scan_loading));
				// mainLayout is hidden only after endView has slid over it.
				mainLayout.setVisibility(View.GONE);
				new CompressAsyncTask().execute();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		anima.start();
	}

	/**
	 * Called from CompressAsyncTask.doInBackground; order is group by group, then child order.
	 */
	private List<ImageInfo> getAllSelectedList() {
		List<ImageInfo> result = new ArrayList<ImageInfo>();
		for (ImageEntity item : itemList) {
			for (ImageInfo info : item.list) {
				if (info.isSelect()) {
					result.add(info);
				}
			}
		}
		return result;
	}

	class LoadDataTask extends AsyncTask<String, String, List<ImageEntity>> {

		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(IMGCompressActivity.this, getString(R.string.being_loaded));
		}

		@Override
		protected List<ImageEntity> doInBackground(String... params) {
			List<ImageInfo> list = ImageManager.loadCompressImageList(IMGCompressActivity.this);
			return ImageManager.getGroupImageList(list);
		}

		@Override
		protected void onPostExecute(List<ImageEntity> result) {
			CommenProgressDialog.dismissDialogInActivity(IMGCompressActivity.this);

			itemList.clear();
			itemList.addAll(result);
			mAdapter.refreshData(itemList);
			updateItemState();

			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mListView.expandGroup(i);
			}

		}
	}

	class CompressAsyncTask extends AsyncTask<Void, Integer, Void> {
		/**
		 * compressCount counts attempts and always equals successCount plus errorCount.
		 */
		private int compressCount = 0;
		private int successCount = 0;
		private int errorCount = 0;
		private long ramSize;

		@Override
		protected void onPreExecute() {
			isCompress = true;

			helpButton.setVisibility(View.GONE);
			mButton.setText(getString(R.string.stop_compress));
			// Shows 0/0 until the first image is done.
			publishProgress(0, 0);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Holds only the selected images and hides the itemList field.
			List<ImageInfo> itemList = getAllSelectedList();

			for (int i = 0; i < itemList.size(); i++) {
				ImageInfo info = itemList.get(i);
				if (controller.isCanceled()) {
					break;
				}

				compressCount++;

				boolean success = Utils.compressBmpToFile(IMGCompressActivity.this, info.getPath());
				if (success) {
					successCount++;
					// Sums original sizes of successful images only; the 78% estimate is applied
					// in onPostExecute.
					ramSize += info.getSize();

					Uri uri = Uri.parse("file://" + info.getPath());
					// Asks the media scanner to rescan the rewritten file.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				} else {
					errorCount++;
				}
				// Counts failed images too, so progress always reaches the selected total unless
				// cancelled.
				publishProgress(i + 1, itemList.size());
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgress.setText(values[0] + File.separator + values[1]);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Clearing the flag turns ok_button from cancel into finish.
			isCompress = false;
			mButton.setText(getString(R.string.complete));
			mProgress.setVisibility(View.GONE);
			image1.clearAnimation();
			image1.setVisibility(View.GONE);
			image3.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			openEndAnimation();

			mSize.setText(StorageUtil.convertStorage((long) (ramSize * 0.78)));

			// compressCount is 0 when nothing was selected or cancel came before the first image.
			if (compressCount > 0) {
				if (errorCount > 0) {
					mMessage.setText(getString(R.string.compress_error2, successCount + "", errorCount + ""));
				} else {
					mMessage.setText(getString(R.string.compress_success));
				}
			} else {
				mMessage.setText(getString(R.string.compress_error));
			}
		}
	}

	private void showHelpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);

		List<ImageInfo> list = null;
		// The help dialog gets the first group's images, or null when no groups were loaded.
		if (itemList.size() > 0)
			list = itemList.get(0).list;

		final DialogHelp view = new DialogHelp(this, DialogHelp.HELP_ZIP_TYPE, list);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		view.setOnConfirmListener(new DialogHelp.OnConfirmListener() {

			@Override
			public void onConfirm() {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * 打开动画
	 */
	private void openEndAnimation() {

		// Both animations run at once over 2 seconds: the size fades in while image2 scales 0.7,
		// 1.1, then 1.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mSize, "alpha", new float[] {0, 1 });
		animator.setDuration(2000).start();

		ObjectAnimator animatY2 = ObjectAnimator.ofFloat(image2, "scaleY", new float[] {0.7f, 1.1f, 1 });
		ObjectAnimator animatX2 = ObjectAnimator.ofFloat(image2, "scaleX", new float[] {0.7f, 1.1f, 1 });
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(animatY2).with(animatX2);
		animSet.setDuration(2000);
		animSet.start();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
