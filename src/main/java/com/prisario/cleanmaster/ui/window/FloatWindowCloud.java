/*
 * Builds a full-screen window holding one cloud image, with window parameters that
 * FloatWindowManager passes to addView and a fade-in animation that callers can attach to the
 * image.
 */
package com.prisario.cleanmaster.ui.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

public class FloatWindowCloud extends LinearLayout {

	private Context mContext;
	private int mScreenWidth, mScreenHeight;
	private ImageView mCloudView;
	private WindowManager.LayoutParams mParams;

	private int width, height;

	public FloatWindowCloud(Context context, int screenW, int screenH) {
		super(context);
		mContext = context;
		mScreenWidth = screenW;
		mScreenHeight = screenH;
		width = mScreenWidth;
		height = mScreenHeight;
		initView();
		initParams();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.float_window_cloud, this);
		mCloudView = (ImageView) findViewById(R.id.cloud_img);
		// Sizing the image to the screen makes it fill the window, whose size initParams sets to
		// the same values.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		mCloudView.setLayoutParams(params);
	}

	private void initParams() {
		mParams = new WindowManager.LayoutParams();
		mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// NOT_TOUCH_MODAL lets touches outside the window reach windows behind it, and
		// NOT_FOCUSABLE keeps key input going to other windows, so the overlay does not take the
		// back key.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.TOP;
		mParams.width = width;
		mParams.height = height;
		mParams.x = 0;
		mParams.y = 0;
	}

	/**
	 * Loads the scan_fade_in animation, swaps in an accelerating interpolator so it starts slowly
	 * and speeds up, and attaches it to the cloud image.
	 */
	public void startFadeInAnimation() {
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scan_fade_in);
		anim.setInterpolator(new AccelerateInterpolator());
		mCloudView.setAnimation(anim);
	}

	public WindowManager.LayoutParams getParams() {
		return mParams;
	}

	public void setParams(WindowManager.LayoutParams mParams) {
		this.mParams = mParams;
	}

}
