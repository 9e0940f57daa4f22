/*
 * Draggable floating ball that shows the used-memory percent and doubles as a rocket launcher.
 * Pressing and moving swaps the small circle for a larger rocket window that follows the finger,
 * while FloatWindowManager shows and updates a launch pad. On release, the manager decides whether
 * to launch. Launching animates the window's y to the top, cleans memory and, after 4 s, removes
 * this window and the result window. A short tap opens the big window. Any other release snaps the
 * ball to the nearest side edge. Positions are stored in preferences as "x#y" and read back when
 * the window is built.
 */
package com.prisario.cleanmaster.ui.window;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.model.IntervalTimeFloatManager;
import com.prisario.cleanmaster.util.AppUtil;
import com.lb.library.DensityUtils;
import com.lb.library.SimpleAnimatorListener;

/**
 * 小圆圈的悬浮窗口
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class FloatWindowSmallView extends LinearLayout {
	// 小悬浮窗制的宽
	private int mSmallWidth;
	// 小悬浮窗制的高
	private int mSmallHeight;

	// 小火箭悬浮窗口宽
	private int mRocketWidth;
	// 小火箭悬浮窗口高
	private int mRocketHeight;

	// 屏幕宽度
	private int mScreenWidth;
	// 屏幕高度
	private int mScreenHeight;
	// 状态栏高度
	private int mStatusHeight;

	// 小悬浮窗制当前位置的x

	private float current_x;
	// 小悬浮窗制当前位置的y
	private float current_y;

	// 手指按下时相对于该控件的x
	private float small_x;
	// 手指按下时相对于该控件的y
	private float small_y;
	// 手指按下时相对于屏幕的x
	private float finger_x;
	// 手指按下时相对于屏幕的y
	private float finger_y;

	// 用于更新小悬浮窗控件的位置
	private WindowManager windowManager;
	// 小悬浮窗控件布局样式
	private WindowManager.LayoutParams mParams;

	// 上下文
	private Context mContext;

	// 进度条
	private CustomRoundProgressBar mProgressBar;

	// 小火箭
	private ImageView mRocketView;
	// 用于判断手指是否是按着小悬浮窗hi触发移动事件
	private boolean isPressed;

	/**
	 * width and height are the screen size in pixels. statusHeight is subtracted from raw touch y
	 * so finger coordinates share the window's top-left origin.
	 */
	public FloatWindowSmallView(Context context, int width, int height, int statusHeight) {
		super(context);
		mContext = context;
		mScreenWidth = width;
		mScreenHeight = height;
		mStatusHeight = statusHeight;

		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// The ball is a 32 dp square; the rocket is 60x120 dp on phones and 80x155 dp on tablets.
		mSmallWidth = DensityUtils.dp2px(context, 32);
		mSmallHeight = mSmallWidth;

		if (AppLockedUtil.isTablet(context)) {
			mRocketWidth = DensityUtils.dp2px(context, 80);
			mRocketHeight = DensityUtils.dp2px(context, 155);

		} else {
			mRocketWidth = DensityUtils.dp2px(context, 60);
			mRocketHeight = DensityUtils.dp2px(context, 120);
		}
		initView();
		initParams();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.float_window_small, this);

		mProgressBar = (CustomRoundProgressBar) findViewById(R.id.small_progressbar);
		mRocketView = (ImageView) findViewById(R.id.small_rocket);

		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(mSmallWidth, mSmallHeight);
		mProgressBar.setLayoutParams(progressParams);
		mProgressBar.setRoundProgressColor(ColorManager.getInstance().getCurrentColor());

		FrameLayout.LayoutParams launchParams = new FrameLayout.LayoutParams(mRocketWidth, mRocketHeight);
		mRocketView.setLayoutParams(launchParams);

		long mAvail = AppUtil.getAvailMemory(mContext);
		long mTotal = AppUtil.getTotalMemory(mContext);

		// Used share as a whole percent: total 2000 and avail 500 give (1500*100.0)/2000 = 75.
		int mUsedPercent = (int) (((mTotal - mAvail) * 100.0) / mTotal);
		mProgressBar.setProgress(mUsedPercent);

	}

	private void initParams() {
		mParams = new WindowManager.LayoutParams();
		// System overlay window. NOT_TOUCH_MODAL lets touches outside the ball reach the windows
		// behind it, and NOT_FOCUSABLE keeps key input away from it.
		mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;

		mParams.width = mSmallWidth;
		mParams.height = mSmallHeight;

		// The stored value has the form "x#y"; for example "0#640" places the ball at x 0, y 640.
		// With nothing stored, the ball starts at the right edge, half way down.
		String point = MyApplication.mCleanPreference.getLaunchValue();
		if (!"".equals(point) && point != null) {
			String[] str = point.split("#");
			mParams.x = Integer.parseInt(str[0]);
			mParams.y = Integer.parseInt(str[1]);
		} else {
			mParams.x = mScreenWidth;
			mParams.y = mScreenHeight / 2;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isPressed = true;

			// 手指按下时记录必要数据,纵坐标的值都要减去状态栏高度
			small_x = event.getX();
			// small_x/small_y are the grab offset inside the view; finger_x/finger_y record where
			// on screen the press began.
			small_y = event.getY();

			finger_x = event.getRawX();
			finger_y = event.getRawY() - mStatusHeight;
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指移动的时候更新小悬浮窗的位置
			current_x = event.getRawX();
			current_y = event.getRawY() - mStatusHeight;

			// The status change runs before moving, so the first MOVE turns the ball into the
			// rocket and the drag then positions the larger window.
			updateViewStatus();

			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			isPressed = false;
			// 手指抬起的时候更新小悬浮窗的位置
			current_x = event.getRawX();
			current_y = event.getRawY() - mStatusHeight;

			// 判断下是否发射小火箭，还是要打开大窗
			if (FloatWindowManager.getInstance().isReadyToLaunch()) {
				launchRocket();
			} else {
				// A tap is a release within 10 px of the press on both axes. For example, a press
				// at (100,200) released at (105,208) differs by 5 and 8, so the big window opens.
				if (Math.abs((int) finger_x - (int) current_x) < 10 && Math.abs((int) finger_y - (int) current_y) < 10) {
					openBigWindow();
				} else {
					updateViewStatus();
				}
			}

			break;
		}
		return true;
	}

	/**
	 * 按下时切换为小火箭，抬起时贴边恢复为小圆圈并保存位置。
	 */
	private void updateViewStatus() {
		// The GONE check means the swap to the rocket and createLauncher run once per press, not
		// on every MOVE.
		if (isPressed && mRocketView.getVisibility() == View.GONE) {
			mParams.width = mRocketWidth;
			mParams.height = mRocketHeight;
			mProgressBar.setVisibility(View.GONE);
			mRocketView.setVisibility(View.VISIBLE);
			windowManager.updateViewLayout(this, mParams);

			FloatWindowManager.getInstance().createLauncher();
		} else if (!isPressed) {
			mParams.width = mSmallWidth;
			mParams.height = mSmallHeight;

			// Snaps to whichever half holds x. On a 1080 px screen, x 600 is at least 540, so x
			// becomes 1080 minus the ball width; x 300 becomes 0.
			if (mParams.x >= mScreenWidth / 2) {
				mParams.x = mScreenWidth - mSmallWidth;
			} else {
				mParams.x = 0;
			}
			// Saves the snapped position so the next creation in initParams starts there.
			MyApplication.mCleanPreference.setLaunchValue(new StringBuilder(String.valueOf(mParams.x)).append("#")
					.append(mParams.y).toString());

			mRocketView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			windowManager.updateViewLayout(this, mParams);

			FloatWindowManager.getInstance().removeLauncher();
		}
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Subtracting the grab offset keeps the touched point under the finger: raw x 500 with
		// offset 20 puts the window at 480.
		mParams.x = (int) (current_x - small_x);
		mParams.y = (int) (current_y - small_y);
		windowManager.updateViewLayout(this, mParams);

		FloatWindowManager.getInstance().updateLauncher();
	}

	/**
	 * 发射小火箭
	 */
	@SuppressLint("NewApi")
	private void launchRocket() {
		FloatWindowManager.getInstance().removeLauncher();
		// 设置小火箭的x坐标使其水平居中
		mParams.x = mScreenWidth / 2 - mRocketWidth / 2;

		// The "progressY" property is driven through setProgressY, moving the window from its
		// lowest fully visible y up to 0 over 1.5 s with increasing speed.
		ObjectAnimator mAnimator = ObjectAnimator.ofInt(this, "progressY", mScreenHeight - mRocketHeight, 0);
		mAnimator.setDuration(1500);
		mAnimator.setInterpolator(new AccelerateInterpolator());
		mAnimator.addListener(new SimpleAnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// 在动画刚开始时，立刻出现模拟的背景云朵，造成云朵掀开的效果
				FloatWindowManager.getInstance().createCloud();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// 动画结束后移除云朵和火箭的悬浮窗
				FloatWindowManager.getInstance().removeCloud();
				mRocketView.setVisibility(View.GONE);

				// 清理app正在运行的进程
				if (IntervalTimeFloatManager.getInstance().changedTime(mContext)) {
					FloatWindowManager.getInstance().cleanMemory(0);
				} else {
					FloatWindowManager.getInstance().cleanMemory(1);
				}

				// 延迟4000毫秒之后，保存位置并移除小悬浮窗和结果窗口
				mProgressBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Saves where the ball sat when the press began, not where the rocket
						// ended up, so the ball returns to its pre-drag spot.
						String x = Integer.toString(((int) (finger_x - small_x)));
						String y = Integer.toString(((int) (finger_y - small_y)));
						MyApplication.mCleanPreference.setLaunchValue(new StringBuilder(String.valueOf(x)).append("#")
								.append(y).toString());
						// Restores the circle's visibility after launching hid both children, so
						// the view is not left empty.
						mProgressBar.setVisibility(View.VISIBLE);

						FloatWindowManager.getInstance().removeSmallWindow();
						FloatWindowManager.getInstance().removeTopWindow();
					}
				}, 4000);
			}

		});
		mAnimator.start();
	}

	/**
	 * The animator calls this on each frame; every call pushes the new y to the window manager.
	 */
	public void setProgressY(int y) {
		mParams.y = y;
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 保存小悬浮窗的位置，打开大悬浮窗并移除小悬浮窗。
	 */
	private void openBigWindow() {
		// Stores the pre-drag position before creating the big window and removing this one.
		String x = Integer.toString(((int) (finger_x - small_x)));
		String y = Integer.toString(((int) (finger_y - small_y)));
		MyApplication.mCleanPreference.setLaunchValue(new StringBuilder(String.valueOf(x)).append("#").append(y)
				.toString());
		FloatWindowManager.getInstance().createBigWindow();
		FloatWindowManager.getInstance().removeSmallWindow();
	}

	public WindowManager.LayoutParams getParams() {
		return mParams;
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public int getSmallWidth() {
		return mSmallWidth;
	}

	public int getSmallHeight() {
		return mSmallHeight;
	}

	public int getRocketWidth() {
		return mRocketWidth;
	}

	public int getRocketHeight() {
		return mRocketHeight;
	}
}
