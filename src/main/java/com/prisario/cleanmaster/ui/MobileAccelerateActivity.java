/*
 * Scans running processes on a background task, lists them in a grid, lets the user pick which
 * ones to clean, and then plays a chained "done" animation. When
 * IntervalTimeSpeedManager.changedTime returns false, the scan is skipped and the end animation
 * plays at once. Otherwise LoadDataTask fills mList and ramSize, and grid taps recompute ramSize
 * from the adapter. The clean button hands the adapter's list to AccelerateUtil, which calls back
 * through onKilled for each entry and through complete at the end. ramSize is the value shared
 * between scanning, tapping and the final "released" message.
 */
package com.prisario.cleanmaster.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.cleanmaster.adapter.GridViewAdapter;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.model.IntervalTimeSpeedManager;
import com.prisario.cleanmaster.util.AccelerateUtil;
import com.prisario.cleanmaster.util.ApkManage;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.util.TextUtil;
import com.prisario.cleanmaster.view.SpeedView;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.SimpleAnimationListener;
import com.lb.library.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.List;

public class MobileAccelerateActivity extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, AccelerateUtil.DeleteListener {
	private LinearLayout mMainView, mButtonView, mAppsView, mLodingView;
	private TextView mSpeedText;
	private View mEndView;
	private SpeedView mSpeedView;
	private GridView mGridView;
	/**
	 * Same list instance given to the adapter; onPostExecute clears and refills it, and its size
	 * drives both the clean animation and the completion delay.
	 */
	private List<AppEntity> mList = new ArrayList<AppEntity>();
	private GridViewAdapter mAdapter;
	private ImageView mLodingImg;
	private Animation mAnimation;
	/**
	 * Package names read from the clean preferences; reassigned on the background thread during
	 * the scan.
	 */
	private List<String> strings = new ArrayList<String>();
	/**
	 * Byte total of the selected entries: summed by the scan, recomputed on each tap, and shown by
	 * complete().
	 */
	private long ramSize = 0;
	private RelativeLayout mEndRoundView;
	private ImageView mEndRound01, mEndRound02, mEndRocket01, mEndRocket02, mEndCloud;
	private TextView mEndText;
	private Button mEndButton;
	/**
	 * Assigned only when onCreate takes the scan branch.
	 */
	private AccelerateUtil accelerateUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accelerate);
		// Loaded before initView, because initView attaches it to the loading image.
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.scan_rotate);
		initView();
		if (IntervalTimeSpeedManager.getInstance().changedTime(this)) {
			accelerateUtil = new AccelerateUtil();
			// Registered before any cleanProcess call, so onKilled and complete reach this
			// activity.
			accelerateUtil.setDeleteListener(this);
			new LoadDataTask().execute();
		} else {
			mEndText.setText(getString(R.string.has_optimized_best));
			startAnimation();
		}
	}

	private void initView() {
		findViewById(R.id.speed_back).setOnClickListener(this);
		findViewById(R.id.speed_button).setOnClickListener(this);
		mMainView = (LinearLayout) findViewById(R.id.speed_main_view);
		mSpeedView = (SpeedView) findViewById(R.id.speed_progress);
		mSpeedText = (TextView) findViewById(R.id.speed_message);
		mGridView = (GridView) findViewById(R.id.speed_gridView);

		mButtonView = (LinearLayout) findViewById(R.id.speed_button_view);
		mAppsView = (LinearLayout) findViewById(R.id.speed_apps_view);
		mLodingView = (LinearLayout) findViewById(R.id.speed_loding_view);
		mLodingImg = (ImageView) findViewById(R.id.speed_loding_image);
		mLodingImg.setAnimation(mAnimation);

		if (AppLockedUtil.isTablet(this)) {
			// Column count is screen width divided by 100dp in pixels, e.g. 1200 px at density 2
			// (200 px) gives 6 columns.
			mGridView.setNumColumns(ScreenUtils.getScreenWidth(this) / DensityUtils.dp2px(this, 100));
		}
		mAdapter = new GridViewAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		// The end view and its children are used only by the startAnimation chain.
		mEndView = findViewById(R.id.speed_ok_view);
		mEndRoundView = (RelativeLayout) mEndView.findViewById(R.id.speed_ok_roundView);
		mEndRound01 = (ImageView) mEndView.findViewById(R.id.speed_ok_round01);
		mEndRound02 = (ImageView) mEndView.findViewById(R.id.speed_ok_round02);
		mEndRocket01 = (ImageView) mEndView.findViewById(R.id.speed_ok_rocket01);
		mEndRocket02 = (ImageView) mEndView.findViewById(R.id.speed_ok_rocket02);
		mEndCloud = (ImageView) mEndView.findViewById(R.id.speed_ok_cloud);
		mEndText = (TextView) mEndView.findViewById(R.id.speed_ok_text);
		mEndButton = (Button) mEndView.findViewById(R.id.speed_ok_btn);
		mEndButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.speed_back:
		case R.id.speed_ok_btn:
			finish();
			break;
		case R.id.speed_button:
			// Cleaning needs at least one selected item and a non-empty list; the progress
			// animation is sized by the total entry count, not the selected count.
			if (mAdapter.hasSelection() && mList != null && mList.size() != 0) {
				IntervalTimeSpeedManager.getInstance().startTimeInfo();
				mSpeedView.startCleanAnimation(mList.size());
				accelerateUtil.cleanProcess(MobileAccelerateActivity.this, mAdapter.getList(), false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// child views are indexed from the first visible item
		View v = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
		// The tap toggles the item through the visible child, and then ramSize is read back from
		// the adapter rather than adjusted by one item's size.
		mAdapter.refreshItem(v, position);
		ramSize = mAdapter.getSelectMemorySize();
		// One decimal with half-up rounding, e.g. a converted value of 1.25 is shown as "1.3".
		mSpeedView.setNumber(String.format("%.1f", StorageUtil.convertStorageSize(ramSize).value), StorageUtil.convertStorageSize(ramSize).suffix);
	}

	/**
	 * 获取数据，填充
	 * 
	 */
	class LoadDataTask extends AsyncTask<Void, Void, List<AppEntity>> {
		/**
		 * Runs on the UI thread before the background scan starts.
		 */
		@Override
		protected void onPreExecute() {
			mSpeedText.setText(getString(R.string.scanning));
		}

		@Override
		protected List<AppEntity> doInBackground(Void... params) {
			List<AppEntity> list = ApkManage.getProcessList(MobileAccelerateActivity.this, null, null);
			strings = TextUtil.getListString(MyApplication.mCleanPreference.getProcessList());
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// Every scanned entry starts selected, with its size counted into ramSize.
					list.get(i).setSelect(true);
					ramSize += list.get(i).getSize();
				}
				// Each saved package name locks and deselects matching entries, and subtracts the
				// size only if the entry was still selected. Entries A (100) and B (50) with saved
				// list [B, B] go 150 → 100; the second B finds B unselected, so nothing more is
				// subtracted.
				for (int i = 0; i < strings.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						if (strings.get(i).equals(list.get(j).getPackName())) {
							list.get(j).setLock(true);
							if (list.get(j).isSelect()) {
								ramSize -= list.get(j).getSize();
							}
							list.get(j).setSelect(false);
						}
					}
				}
				return list;
			}
			// A null or empty result is returned unchanged; onPostExecute handles both.
			return list;
		}

		@Override
		protected void onPostExecute(List<AppEntity> result) {
			// The spin is stopped before the loading view is hidden and the app grid is shown.
			mLodingImg.clearAnimation();
			ObjectAnimator.ofFloat(mLodingImg, "alpha", 1, 0).setDuration(1000).start();
			mLodingView.setVisibility(View.GONE);
			mAppsView.setVisibility(View.VISIBLE);
			// Only a non-empty result fills the grid, fades in the clean button and animates the
			// speed view to ramSize; otherwise just the "no program" message is set.
			if (result != null && result.size() != 0) {
				mSpeedText.setText(getString(R.string.speed_message));
				mList.clear();
				mList.addAll(result);
				mAdapter.refreshData(mList);
				ObjectAnimator.ofFloat(mButtonView, "alpha", 0, 1).setDuration(1000).start();
				mSpeedView.startAnimation(String.format("%.1f", StorageUtil.convertStorageSize(ramSize).value), StorageUtil.convertStorageSize(ramSize).suffix);
			} else {
				mSpeedText.setText(getString(R.string.not_program));
			}
		}
	}

	public void startAnimation() {
		mMainView.setVisibility(View.GONE);
		mEndView.setVisibility(View.VISIBLE);
		// Slides the end view from one own-height above into place; fillAfter keeps it at the
		// final position after the 1000ms run.
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(1000);
		translateAnimation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each step starts the next from its end callback, so the order is one → two →
				// three and four together → five (after four) → six → seven.
				oneAnimation();
			}
		});
		mEndView.startAnimation(translateAnimation);
	}

	private void oneAnimation() {
		mEndCloud.setVisibility(View.VISIBLE);
		mEndRocket02.setVisibility(View.VISIBLE);

		// Cloud and second rocket fade in together over one second.
		ObjectAnimator aniamtion1 = ObjectAnimator.ofFloat(mEndCloud, "alpha", 0, 1);
		ObjectAnimator aniamtion2 = ObjectAnimator.ofFloat(mEndRocket02, "alpha", 0, 1);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(aniamtion1).with(aniamtion2);
		animSet.setDuration(1000);
		animSet.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				twoAnimation();
			}
		});
		animSet.start();
	}

	private void twoAnimation() {
		// Moves the round view up by half the screen height using integer division, e.g. a 1921 px
		// screen gives -960.
		ObjectAnimator aniamtion = ObjectAnimator.ofFloat(mEndRoundView, "translationY", 0, -ScreenUtils.getScreenHeight(this) / 2);
		aniamtion.setDuration(800);
		aniamtion.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// These run in parallel; only fourAnimation continues the chain.
				thirdAnimation();
				fourAnimation();
			}
		});
		aniamtion.start();
	}

	private void thirdAnimation() {
		ObjectAnimator aniamtion = ObjectAnimator.ofFloat(mEndCloud, "alpha", 1, 0);
		aniamtion.setDuration(500);
		aniamtion.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Once faded, the cloud is set GONE so it no longer draws or takes layout space.
				mEndCloud.setVisibility(View.GONE);
			}
		});
		aniamtion.start();
	}

	private void fourAnimation() {
		// The first rocket is shown beneath the second while the second fades out, so one image
		// replaces the other.
		mEndRocket01.setVisibility(View.VISIBLE);
		ObjectAnimator aniamtion = ObjectAnimator.ofFloat(mEndRocket02, "alpha", 1, 0);
		aniamtion.setDuration(500);
		aniamtion.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mEndRocket02.setVisibility(View.GONE);
				fiveAnimation();
			}
		});
		aniamtion.start();
	}

	private void fiveAnimation() {
		mEndRound02.setVisibility(View.VISIBLE);
		// The inner ring pops from 70% to full size over 300ms before the outer ring starts.
		ObjectAnimator aniamtion1 = ObjectAnimator.ofFloat(mEndRound02, "scaleX", 0.7f, 1.0f);
		ObjectAnimator aniamtion2 = ObjectAnimator.ofFloat(mEndRound02, "scaleY", 0.7f, 1.0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(aniamtion1).with(aniamtion2);
		animSet.setDuration(300);
		animSet.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				sixAnimation();
			}
		});
		animSet.start();
	}

	private void sixAnimation() {
		mEndRound01.setVisibility(View.VISIBLE);
		// The outer ring grows from 80% to full size over 400ms.
		ObjectAnimator aniamtion1 = ObjectAnimator.ofFloat(mEndRound01, "scaleX", 0.8f, 1.0f);
		ObjectAnimator aniamtion2 = ObjectAnimator.ofFloat(mEndRound01, "scaleY", 0.8f, 1.0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(aniamtion1).with(aniamtion2);
		animSet.setDuration(400);
		animSet.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				sevenAnimation();
			}
		});
		animSet.start();
	}

	private void sevenAnimation() {
		mEndText.setVisibility(View.VISIBLE);
		mEndButton.setVisibility(View.VISIBLE);
		// Last step: the text and button fade in, and no listener follows.
		ObjectAnimator aniamtion1 = ObjectAnimator.ofFloat(mEndText, "alpha", 0f, 1f);
		ObjectAnimator aniamtion2 = ObjectAnimator.ofFloat(mEndButton, "alpha", 0f, 1f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(aniamtion1).with(aniamtion2);
		animSet.setDuration(500);
		animSet.start();
	}

	@Override
	public void onKilled(int position) {
		mAdapter.setDelete(mGridView, position);
	}

	@Override
	public void complete() {
		// The delay scales with mList.size() as it is when complete runs, e.g. 6 entries wait
		// 3000ms, before the result is shown.
		mGridView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The released string gets the one-decimal value with the suffix appended, e.g. a
				// value of 512 becomes "512.0" followed by the suffix.
				mEndText.setText(getString(R.string.released, "" + String.format("%.1f", StorageUtil.convertStorageSize(ramSize).value) + StorageUtil.convertStorageSize(ramSize).suffix));
				startAnimation();
			}
		}, mList.size() * 500);
	}

}
