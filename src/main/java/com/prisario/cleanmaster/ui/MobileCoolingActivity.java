/*
 * Runs a three-stage phone cooling screen. If IntervalTimeCoolingManager reports that the interval
 * has passed, a looping scan animation plays while ScanAppsTask collects running processes in the
 * background and drops whitelisted packages. The remaining apps go into list and are laid out one
 * by one into rows of mAppView, after which view01 slides up to reveal view02. Pressing the
 * cooling button cleans those processes, then fades and removes rows from the bottom up until none
 * remain, slides emptyView across and shows view03 with the end animation and an ad. If the
 * interval has not passed, onCreate jumps straight to view03.
 */
package com.prisario.cleanmaster.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.google.android.gms.ads.AdView;
import com.prisario.MyApplication;
import com.prisario.adv.AdvManager;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.model.IntervalTimeCoolingManager;
import com.prisario.cleanmaster.util.AccelerateUtil;
import com.prisario.cleanmaster.util.ApkManage;
import com.prisario.cleanmaster.util.TextUtil;
import com.prisario.cleanmaster.view.CoolingColorView;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机降温界面，分三部分，第一部分是第一个view 负责扫描过程和显示扫描图标，当扫描结束时，隐藏第一部分进入第二部分 第二部分是第二个view
 * 负责显示动画颜色，显示扫描到的app,当一键降温被点击时，开始移除app 当扫描到的app被移除完毕之后 进入第三部分 第三部分是第三个view
 * 负责显示降温结束的效果图和广告
 * 
 */
public class MobileCoolingActivity extends ActivityBase implements View.OnClickListener, AccelerateUtil.DeleteListener {
	/**
	 * 降温结束光圈
	 */
	private ImageView aureole;

	/**
	 * 广告布局
	 */
	private LinearLayout advLayout;
	/**
	 * Slid in from the right over view02 once every row is removed, and hidden again when view03
	 * appears.
	 */
	private View emptyView;
	/**
	 * Screen width in pixels, read once in onCreate; it sizes the scan travel, the end-stage
	 * circles and the app cells.
	 */
	private int screenW;

	private ImageView scanImg2;

	private CoolingColorView colorView;

	/**
	 * Scan stage, app-list stage and end stage, switched only through their visibility and
	 * translation.
	 */
	private View view01, view02, view03;

	// 扫描到的待清理app
	private List<AppEntity> list = new ArrayList<AppEntity>();

	/**
	 * Whitelisted package names, replaced by the background task on each scan.
	 */
	private List<String> strings = new ArrayList<String>();

	/**
	 * count is the index in list of the next app to lay out and is advanced by createAppImage;
	 * rowAppNumber is cells per row, 4 unless a tablet recomputes it.
	 */
	private int count = 0, rowAppNumber = 4;
	/**
	 * Stays 0 until the first cell is created, then fixed for the life of the activity.
	 */
	private int rowAppWidth;

	/**
	 * 扫描动画
	 */
	private ObjectAnimator animator;

	private AccelerateUtil accelerateUtil;

	private TextView mEndMessage, mMessageText;

	private ScrollView mScrollView;

	private LinearLayout mAppView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cooling);
		// Must be read before initView, which divides it to size the end-stage views.
		screenW = ScreenUtils.getScreenWidth(this);
		accelerateUtil = new AccelerateUtil();
		accelerateUtil.setDeleteListener(this);
		initView();
		// 距上次降温超过间隔时间就开始扫描，否则直接展示降温结束界面和广告
		if (IntervalTimeCoolingManager.getInstance().changedTime(this)) {
			// 扫描动画
			animator = ObjectAnimator.ofFloat(scanImg2, "translationY", -screenW * 2 / 24, screenW * 3 / 24);
			animator.setDuration(1000);
			// REVERSE with INFINITE repeats bounces the image until onPostExecute cancels it.
			animator.setRepeatMode(ValueAnimator.REVERSE);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.start();
			// 扫描app
			new ScanAppsTask().execute();
		} else {
			// Skips both earlier stages and shows the end stage immediately.
			view01.setVisibility(View.GONE);
			view02.setVisibility(View.GONE);
			view03.setVisibility(View.VISIBLE);
			// The ad is added only when the manager returns a view; otherwise its container is
			// hidden.
			AdView view = AdvManager.getInstance().getRectAdvView(true);
			if (view != null) {
				advLayout.addView(view);
				advLayout.setVisibility(View.VISIBLE);
			} else {
				advLayout.setVisibility(View.GONE);
			}
			playThreeAnimation();
		}
	}

	private void initView() {
		view01 = findViewById(R.id.cooling_view1);
		view02 = findViewById(R.id.cooling_view2);
		view03 = findViewById(R.id.cooling_view3);
		emptyView = findViewById(R.id.cooling_empty);
		scanImg2 = (ImageView) view01.findViewById(R.id.cooling_scan_02);
		colorView = (CoolingColorView) view02.findViewById(R.id.cooling_colorView);
		mMessageText = (TextView) view02.findViewById(R.id.cooling_text);
		mScrollView = (ScrollView) view02.findViewById(R.id.cooling_scrollview);
		mAppView = (LinearLayout) view02.findViewById(R.id.cooling_appView);
		// back
		findViewById(R.id.cooling_back).setOnClickListener(this);
		findViewById(R.id.cooling_button).setOnClickListener(this);
		RelativeLayout endView = (RelativeLayout) view03.findViewById(R.id.cooling_end_view);
		aureole = (ImageView) view03.findViewById(R.id.cooling_end_01);
		ImageView endImg = (ImageView) view03.findViewById(R.id.cooling_end_02);
		mEndMessage = (TextView) view03.findViewById(R.id.colling_end_message);
		advLayout = (LinearLayout) view03.findViewById(R.id.cooling_adv_view);
		findViewById(R.id.cooling_end_btn).setOnClickListener(this);
		// w is a third of the screen and the container is 1.1 times w, matching the 1.1 peak scale
		// in playThreeAnimation; with 1080 px, w is 360 and the container is 396.
		int w = screenW / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (w * 1.1), (int) (w * 1.1));
		endView.setLayoutParams(params);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(w, w);
		// One params object centers both images at the same w-by-w size.
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		aureole.setLayoutParams(params2);
		endImg.setLayoutParams(params2);

	}

	/**
	 * AccelerateUtil callbacks; the removal animation here is driven by removeLastChild rather
	 * than by these.
	 */
	@Override
	public void onKilled(int position) {
	}

	@Override
	public void complete() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cooling_back:
			finish();
			break;

		case R.id.cooling_button:
			// Nothing was scanned, so the button does nothing.
			if (list == null || list.size() == 0) {
				return;
			}
			// Cleaning starts only while colorView is idle; otherwise the click is
			// ignored.
			if (colorView.isIdle()) {
				// 记录开始清理的时间
				IntervalTimeCoolingManager.getInstance().startTimeInfo();
				// 清理进程
				accelerateUtil.cleanProcess(this, list, true);
				// The row count passed here equals the number of fade-and-remove rounds
				// removeLastChild will run.
				colorView.startAnimation(mAppView.getChildCount());
				removeLastChild();
			}
			break;
		case R.id.cooling_end_btn:
			finish();
			break;
		}
	}

	/**
	 * onPreExecute stamps the start time, doInBackground lists and filters processes off the UI
	 * thread, and onPostExecute starts the layout on the UI thread.
	 */
	class ScanAppsTask extends AsyncTask<Void, Void, List<AppEntity>> {
		private long time;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			time = System.currentTimeMillis();
		}

		@Override
		protected List<AppEntity> doInBackground(Void... params) {
			// This local list shadows the activity field; results reach the field only in
			// onPostExecute.
			List<AppEntity> list = ApkManage.getProcessList(MobileCoolingActivity.this, null, null);
			if (list != null && list.size() > 0) {
				// 获取白名单列表
				strings = TextUtil.getListString(MyApplication.mCleanPreference.getProcessList());
				List<AppEntity> slist = new ArrayList<AppEntity>();
				// 过滤掉白名单列表
				for (int j = 0; j < strings.size(); j++) {
					String str = strings.get(j);
					for (int i = 0; i < list.size(); i++) {
						AppEntity ent = list.get(i);
						if (str.equals(ent.getPackName())) {
							slist.add(ent);
						}
					}
				}

				list.removeAll(slist);
				return list;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<AppEntity> result) {
			// With no apps, the scan stops and view02 slides in showing the empty message.
			if (result == null || result.size() == 0) {
				mMessageText.setText(getString(R.string.not_program));
				animator.cancel();
				startAnimation(0);
				return;
			}
			list.addAll(result);
			// 如果有app 就动画
			if (list != null && list.size() != 0) {
				// Keeps the scan animation visible for some time: a scan longer than 3 s shows
				// apps at once, while a shorter one waits a full 3000 ms more, so a 1 s scan shows
				// apps at about 4 s.
				if (System.currentTimeMillis() - time > 3000) {
					animator.cancel();
					showPowerSavingApp(list.get(count));
				} else
					view01.postDelayed(new Runnable() {
						@Override
						public void run() {
							animator.cancel();
							// count is 0 here, so the layout chain starts at the first app.
							showPowerSavingApp(list.get(count));
						}
					}, 3000);
			}
		}
	}

	/**
	 * 展示需要清理的app
	 * 
	 * @param ent
	 */
	private void showPowerSavingApp(AppEntity ent) {
		// This local count is the number of rows, not the app index held in the field.
		int count = mAppView.getChildCount();
		LinearLayout rowLayout;
		if (count == 0) {
			rowLayout = createRowLayout();
		} else {
			rowLayout = (LinearLayout) mAppView.getChildAt(count - 1);
			// Opens a new row only when the last one already holds rowAppNumber cells.
			if (rowLayout.getChildCount() == rowAppNumber) {
				rowLayout = createRowLayout();
			}
		}
		createAppImage(ent, rowLayout);// 创建view加入进去
	}

	/**
	 * 创建一个横向的layout
	 * 
	 * @return
	 */
	private LinearLayout createRowLayout() {
		LinearLayout line = new LinearLayout(this);
		line.setOrientation(LinearLayout.HORIZONTAL);
		// The row is attached at once, so the next call finds it as the last child.
		mAppView.addView(line);
		return line;
	}

	/**
	 * 创建一个app图标并加入到行布局中，然后继续展示下一个app
	 */
	private void createAppImage(AppEntity ent, LinearLayout row) {
		// 实例化布局
		View view = getLayoutInflater().inflate(R.layout.cooling_gridview_item, null);
		LinearLayout itemlayout = (LinearLayout) view.findViewById(R.id.cooling_gridview_item_lyaout);
		// 图标
		ImageView icon = (ImageView) view.findViewById(R.id.program_icon);
		// app名字
		TextView name = (TextView) view.findViewById(R.id.program_name);
		icon.setImageDrawable(ent.getIcon());
		name.setText(ent.getName());
		// Sizes cells on the first call only; on a tablet each cell is about 100dp, so a 1600 px
		// screen at 200 px per 100dp gives 8 per row of 200 px, while a 1080 px phone gets 4 cells
		// of 270 px.
		if (rowAppWidth == 0) {
			if (AppLockedUtil.isTablet(this)) {
				// 平板按每个100dp计算一行显示的个数
				rowAppNumber = screenW / DensityUtils.dp2px(this, 100);
				rowAppWidth = (screenW / rowAppNumber);
			} else {
				rowAppWidth = screenW / rowAppNumber;// 一行显示4个
			}
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rowAppWidth, rowAppWidth);
		itemlayout.setLayoutParams(params);

		// 如果itemlayout已有父布局，则先移除itemlayout
		if (itemlayout.getParent() != null) {
			((ViewGroup) itemlayout.getParent()).removeView(itemlayout);
		}
		// 添加到布局里面去
		row.addView(itemlayout);
		// 判断是否下个有显示
		if (++count < list.size()) {
			// Heights come from the last layout pass; scrolling keeps the newest row in view.
			if (mAppView.getHeight() > mScrollView.getHeight()) {
				mScrollView.scrollTo(0, mAppView.getHeight());
			}
			showPowerSavingApp(list.get(count));
		} else {
			// After the last app, view01 slides away to reveal the list.
			startAnimation(0);
		}
	}

	/**
	 * 开始结束降温的效果 step 为0第一步降温结束 为1则第二步降温结束
	 */
	private void startAnimation(int step) {
		ObjectAnimator anima;
		// 第一步扫描完毕动画
		if (step == 0) {
			// Slides view01 up by the full screen height over 2 s; view02 is made visible at the
			// start so it is revealed underneath.
			anima = ObjectAnimator.ofFloat(view01, "translationY", 0, -ScreenUtils.getScreenHeight(this));
			anima.setDuration(2000);
			anima.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					view02.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					view01.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			anima.start();
		} else {
			// Slides emptyView from the right edge into place over 500 ms, then swaps view02 for
			// view03 with its ad.
			anima = ObjectAnimator.ofFloat(emptyView, "translationX", screenW, 0);
			anima.setDuration(500);
			anima.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					emptyView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					emptyView.setVisibility(View.GONE);
					view02.setVisibility(View.GONE);
					view03.setVisibility(View.VISIBLE);
					AdView view = AdvManager.getInstance().getRectAdvView(true);
					if (view != null) {
						advLayout.addView(view);
						advLayout.setVisibility(View.VISIBLE);
					} else {
						advLayout.setVisibility(View.GONE);
					}
					playThreeAnimation();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			anima.start();
		}
	}

	/**
	 * 播放第三步动画
	 */
	private void playThreeAnimation() {
		// Fades in the end message while the halo pulses 0.7, 1.1, then 1 over 2 s.
		ObjectAnimator.ofFloat(mEndMessage, "alpha", 0, 1).setDuration(2000).start();
		ObjectAnimator animatY = ObjectAnimator.ofFloat(aureole, "scaleY", 0.7f, 1.1f, 1f);
		ObjectAnimator animatX = ObjectAnimator.ofFloat(aureole, "scaleX", 0.7f, 1.1f, 1f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(animatY).with(animatX);
		animSet.setDuration(2000);
		animSet.start();
	}

	/**
	 * 移除app
	 */
	private void removeLastChild() {
		if (mAppView.getChildCount() > 0) {
			LinearLayout linear = (LinearLayout) mAppView.getChildAt(mAppView.getChildCount() - 1);
			if (linear.getChildCount() > 0) {
				// Each cell gets its own fade instance, and only the last cell's carries the
				// listener, so the row is removed once.
				for (int i = 0; i < linear.getChildCount(); i++) {
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
					linear.getChildAt(i).startAnimation(anim);
					if (i == linear.getChildCount() - 1) {
						anim.setAnimationListener(new MyRemoveAnimListener());
					}
				}
			}
		} else if (mAppView.getChildCount() == 0) {
			startAnimation(1);
		}
	}

	class MyRemoveAnimListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removes the faded row and calls removeLastChild again, which repeats until mAppView
			// is empty.
			mAppView.removeViewAt(mAppView.getChildCount() - 1);
			if (mAppView.getHeight() > mScrollView.getHeight()) {
				mScrollView.scrollTo(0, mAppView.getHeight());
			}
			removeLastChild();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
