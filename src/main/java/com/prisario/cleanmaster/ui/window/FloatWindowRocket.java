/*
 * Builds a full-width launcher strip one eighth of the screen tall at the bottom edge, fades its
 * image in, and swaps that image between a hold and a fire drawable as FloatWindowManager reports
 * whether the small window is over it.
 */
package com.prisario.cleanmaster.ui.window;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

public class FloatWindowRocket extends LinearLayout {

	private Context mContext;
	private ImageView mLauncherImg;
	private WindowManager.LayoutParams mParams;

	private int width, height;
	private int mScreenWidth, mScreenHeight;
	
	public FloatWindowRocket(Context context, int screenW, int screenH) {
		super(context);
		mContext = context;
		mScreenWidth = screenW;
		mScreenHeight = screenH;
		width = mScreenWidth;
		// A 1920-pixel-tall screen gives a 240-pixel strip.
		height = mScreenHeight / 8;
		initView();
		initParams();
		startAnimation();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.float_window_launcher, this);
		mLauncherImg = (ImageView) findViewById(R.id.launcher_img);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		mLauncherImg.setLayoutParams(params);
	}
	
	private void initParams() {
		mParams = new WindowManager.LayoutParams();
		mParams.x = 0;
		// With TOP|LEFT gravity, y counted from the top puts the strip's bottom on the screen's
		// bottom: 1920 - 240 = 1680. FloatWindowManager compares against this y when checking
		// readiness.
		mParams.y = mScreenHeight - height;
		mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.TOP | Gravity.LEFT;
		mParams.width = width;
		mParams.height = height;
	}

	public void startAnimation() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(mLauncherImg, "alpha", 0, 1);
		animator.setDuration(600);
		animator.start();
	}

	public void updateLauncherStatus(boolean isReady) {
		mLauncherImg.setImageResource(isReady ? R.drawable.launcher_bg_fire : R.drawable.launcher_bg_hold);
	}

	/**
	 * The manager's hit test splits this width into thirds.
	 */
	public int getLauncherWidth() {
		return width;
	}
	
	public int getLauncherHeight() {
		return height;
	}
	
	public WindowManager.LayoutParams getParams() {
		return mParams;
	}

	public void setParams(WindowManager.LayoutParams mParams) {
		this.mParams = mParams;
	}
}
