/*
 * Runs the power-saving scan screen as a chain of animations and background tasks. The orb and the
 * app grid grow in first, and when that ends a LoadSavingTask fetches running processes while the
 * ring spins; the result fills mList. Icons are then added one at a time into rows of rowNumber,
 * and the end of each icon's pop-in adds the next. After the last icon the count is shown and a
 * fade-in reveals the button. Pressing it starts PowerSavingTask to clean the listed processes and
 * slides rows out from the bottom up; once no rows remain, the result screen opens with the newly
 * calculated time minus the time passed in.
 */
package com.prisario.cleanmaster.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.model.IntervalTimeConsumeManager;
import com.prisario.cleanmaster.model.IntervalTimeSavingManager;
import com.prisario.cleanmaster.util.AccelerateUtil;
import com.prisario.cleanmaster.util.ApkManage;
import com.prisario.cleanmaster.view.CustomImageIcon;
import com.lb.library.CancelController;
import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PowerSavingScanActivity extends PowerSavingParent implements
		View.OnClickListener {
	private ScrollView mScrollView;
	private ImageView mBackground, mRound;
	private LinearLayout mAppLayout;
	private RelativeLayout mScanView;
	private TextView mNumber;
	private Button mButton;
	private Animation mScanAnima;
	private LoadSavingTask mSavingTask;
	/**
	 * Time passed in as the "CalculateTime" extra, 0 if absent; it is subtracted from the
	 * recalculated time when the result screen opens.
	 */
	private float mCalculateTime;
	private List<AppEntity> mList = new ArrayList<AppEntity>();
	/**
	 * Index in mList of the icon now popping in; reset by LoadSavingTask and advanced by
	 * MyAppImageAnimListener.
	 */
	private int count = 0;
	/**
	 * Side of each square icon in px, computed from the grid width when an icon is created; 0
	 * means not yet computed.
	 */
	private int appIconWidth;
	/**
	 * Icons per row: 5 on phones, replaced on tablets by how many 80dp cells fit the grid width.
	 */
	private int rowNumber = 5;
	private AccelerateUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power_saving_scan);
		mScanAnima = AnimationUtils.loadAnimation(this, R.anim.scan_rotate);
		mScanAnima.setInterpolator(new LinearInterpolator());
		util = new AccelerateUtil();
		initView();
		startScaleAnimation();
	}

	private void initView() {
		findViewById(R.id.scan_back).setOnClickListener(this);
		mScanView = (RelativeLayout) findViewById(R.id.scan_view);
		mBackground = (ImageView) findViewById(R.id.scan_background);
		mRound = (ImageView) findViewById(R.id.scan_round);
		mNumber = (TextView) findViewById(R.id.scan_number);
		mScrollView = (ScrollView) findViewById(R.id.scan_scrollview);
		mAppLayout = (LinearLayout) findViewById(R.id.scan_app_layout);
		mButton = (Button) findViewById(R.id.scan_btn);
		mButton.setOnClickListener(this);

		// The orb and ring are a third of the screen width and their container is 10% bigger; e.g.
		// a 1080px screen gives w=360 and a 396px container.
		int w = mScreenW / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (w * 1.1), (int) (w * 1.1));
		mScanView.setLayoutParams(params);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(w, w);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		mBackground.setLayoutParams(params2);
		mRound.setLayoutParams(params2);

		mNumber.setText(getString(R.string.scanning));
		Drawable drawable = getResources().getDrawable(R.drawable.scan_count_icon);
		drawable.setBounds(0, 0, DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 16));
		mNumber.setCompoundDrawables(drawable, null, null, null);

		Intent intent = getIntent();
		if (intent != null) {
			mCalculateTime = intent.getFloatExtra("CalculateTime", 0);
		}
	}

	/***
	 * 球变大的动画
	 */
	public void startScaleAnimation() {
		ObjectAnimator anim = ObjectAnimator.ofFloat(mBackground, "scaleX", 0.0f, 1.0f);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(mBackground, "scaleY", 0.0f, 1.0f);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(mScrollView, "scaleX", 0.0f, 1.0f);
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(mScrollView, "scaleY", 0.0f, 1.0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(anim).with(anim2);
		animSet.play(anim3).with(anim4);
		animSet.setDuration(1000);
		animSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The scan starts only once the grow-in finishes, so mSavingTask stays null until
				// then.
				mSavingTask = new LoadSavingTask();
				mSavingTask.execute();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		animSet.start();
	}

	/***
	 * 显示App进度列表
	 */
	private void showAppList(AppEntity ent) {
		LinearLayout layout;
		// Appends to the last row, opening a new row when there are none or the last one already
		// holds rowNumber icons; e.g. with 5 per row the sixth icon starts row two.
		int rowCount = mAppLayout.getChildCount();
		if (rowCount == 0) {
			layout = createRowView();
		} else {
			layout = (LinearLayout) mAppLayout.getChildAt(rowCount - 1);
			if (layout.getChildCount() == rowNumber) {
				layout = this.createRowView();
			}
		}
		layout.addView(createAppImage(ent.getIcon()));
	}

	/***
	 * 创建App显示行的布局
	 */
	private LinearLayout createRowView() {
		LinearLayout layout = new LinearLayout(this.getApplicationContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		mAppLayout.addView(layout);
		return layout;
	}

	/***
	 * 加载App到进度列表中
	 */
	private ImageView createAppImage(Drawable drawable) {
		CustomImageIcon img = new CustomImageIcon(this.getApplicationContext());
		img.setImageDrawable(drawable);
		int padding = DensityUtils.dp2px(this, 12);
		img.setPadding(padding, padding, padding, padding);

		// Runs once the grid has a width; e.g. a 1080px phone grid gives 1080/5 = 216px icons,
		// while a 1600px tablet grid at 2x density fits 1600/160 = 10 icons of 160px. If the width
		// is still 0, appIconWidth stays 0 and is tried again on the next icon.
		if (appIconWidth == 0) {
			int w = mAppLayout.getWidth();
			if (AppLockedUtil.isTablet(this)) {
				rowNumber = w / DensityUtils.dp2px(this, 80);
			}
			appIconWidth = w / rowNumber;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(appIconWidth, appIconWidth);
		img.setLayoutParams(params);

		ObjectAnimator anim = ObjectAnimator.ofFloat(img, "scaleX", 0.0f, 1.0f);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(img, "scaleY", 0.0f, 1.0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(anim).with(anim2);
		animSet.setDuration(300);
		// The end of this 300 ms pop-in drives the next icon, so icons appear strictly one after
		// another.
		animSet.addListener(new MyAppImageAnimListener());
		animSet.start();
		return img;
	}

	/***
	 * 淡入动画(当有App背景小球淡入)
	 */
	private void startFadeInAnimation() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.scan_fade_in);
		// When the fade starts, it swaps the orb images, hides the ring and shows the button;
		// setAnimation runs it on the views' next draw instead of starting it at once.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mBackground.setBackgroundResource(R.drawable.scan_lightning);
				mRound.setBackgroundResource(R.drawable.scan_round);
				mRound.setVisibility(View.GONE);
				mButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The ring reappears and pulses only after the fade ends.
				setScanEndAnimation();
			}
		});
		mBackground.setAnimation(anim);
		mButton.setAnimation(anim);
	}

	/***
	 * 结束时圈圈扩张动画
	 */
	private void setScanEndAnimation() {
		mRound.setVisibility(View.VISIBLE);
		ObjectAnimator anim = ObjectAnimator.ofFloat(mRound, "scaleX", 0.7f, 1.1f, 1.0f);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(mRound, "scaleY", 0.7f, 1.1f, 1.0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(anim).with(anim2);
		animSet.setDuration(1500);
		animSet.start();
	}

	/***
	 * 逐行移除App图标，全部移除后跳转到结果页
	 */
	private void removeLastChild() {
		// Works with MyRemoveAnimListener: each call slides out the bottom row, the listener
		// removes that row and calls back here, and an empty grid ends the chain.
		int rowCount = mAppLayout.getChildCount();
		if (rowCount == 0) {
			// The recalculated time minus the one passed in is sent as "time"; e.g. 120 now
			// against 90 before sends 30.
			float time = mService.calculateTime();
			mService.notifyCleanEnd(time);
			float calculateTime = time - mCalculateTime;
			Intent intent = new Intent();
			intent.setClass(this, PowerSavingOkActivity.class);
			intent.putExtra("type", true);
			intent.putExtra("time", calculateTime);
			startActivity(intent);
			PowerSavingScanActivity.this.finish();
		} else {
			LinearLayout layout = (LinearLayout) mAppLayout.getChildAt(rowCount - 1);
			int appCount = layout.getChildCount();
			if (appCount > 0) {
				for (int i = 0; i < appCount; i++) {
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.scan_left_out);
					layout.getChildAt(i).startAnimation(anim);
					// Only the last icon's animation gets the listener, so the row is removed
					// once, after its final icon's slide-out ends.
					if (i == appCount - 1) {
						anim.setAnimationListener(new MyRemoveAnimListener());
					}
				}
			}
		}
	}

	private class PowerSavingTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Cleans the scanned mList off the main thread, then starts the saving and consuming
			// interval timers.
			util.cleanProcess(PowerSavingScanActivity.this, mList, true);
			IntervalTimeSavingManager.getInstance().startTimeInfo();
			IntervalTimeConsumeManager.getInstance().startTimeInfo();
			return null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_back:
			finish();
			break;

		case R.id.scan_btn:
			removeLastChild();
			// Row removal and the cleanup run at the same time; the result screen opens when the
			// animations end, whether or not the cleanup has finished.
			new PowerSavingTask().execute();
			break;

		default:
			break;
		}
	}

	class LoadSavingTask extends AsyncTask<String, String, List<AppEntity>> {
		/**
		 * Cancellation flag handed to ApkManage.getProcessList and checked by
		 * MyAppImageAnimListener before it adds each icon.
		 */
		private CancelController mController = new CancelController();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mScanAnima != null) {
				mRound.setVisibility(View.VISIBLE);
				mRound.startAnimation(mScanAnima);
			}
		}

		public void cancel() {
			mController.cancel();
		}

		public boolean getCancel() {
			return mController.isCanceled();
		}

		@Override
		protected List<AppEntity> doInBackground(String... params) {
			return ApkManage.getProcessList(PowerSavingScanActivity.this, mController, null);
		};

		@Override
		protected void onPostExecute(List<AppEntity> result) {
			// A null result or a cancelled scan keeps the old mList and reports its size. An empty
			// result goes straight to the count and fade-in, because no icon animation would
			// trigger them.
			if (result != null && !mController.isCanceled()) {
				mAppLayout.removeAllViews();
				mList.clear();
				mList.addAll(result);
				if (mList.size() == 0) {
					int size = mList.size();
					mRound.clearAnimation();
					mNumber.setText(getString(R.string.using_battery_secretly, size));
					startFadeInAnimation();
				} else {
					count = 0;
					showAppList(mList.get(count));
				}
			} else {
				int size = mList.size();
				mRound.clearAnimation();
				mNumber.setText(getString(R.string.using_battery_secretly, size));
				startFadeInAnimation();
			}
		};
	}

	class MyAppImageAnimListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// count now points at the next icon; e.g. with 3 apps, the ends at counts 1 and 2 add
			// icons and the end at 3 finishes the scan.
			count++;
			if (count < mList.size()) {
				int h = mAppLayout.getHeight();
				// Scrolls to the bottom only once the grid is taller than the visible area,
				// keeping the newest row in view.
				if (h > mScrollView.getHeight()) {
					mScrollView.scrollTo(0, h);
				}
				if (!mSavingTask.getCancel()) {
					showAppList(mList.get(count));
				}
			} else {
				int size = mList.size();
				mRound.clearAnimation();
				mNumber.setText(getString(R.string.using_battery_secretly, size));
				startFadeInAnimation();
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	}

	class MyRemoveAnimListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removes the row whose last icon just slid out, keeps the view at the bottom, then
			// slides out the next row up.
			mAppLayout.removeViewAt(mAppLayout.getChildCount() - 1);
			int h = mAppLayout.getHeight();
			if (h > mScrollView.getHeight()) {
				mScrollView.scrollTo(0, h);
			}
			removeLastChild();
		}
	}

}
