/*
 * Final power-saving screen. initView sizes the circle views from mScreenW and chooses the text
 * from the type and time extras. A fade-in on the background and text then triggers a scale pulse
 * on the ring. The parent's service binding is inherited but unused here.
 */
package com.prisario.cleanmaster.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.util.TextUtil;
import com.prisario.cleanmaster.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PowerSavingOkActivity extends PowerSavingParent implements
		View.OnClickListener {
	private ImageView mBackground, mRound;
	private TextView mMessage, mTime;// 消息框，时间框
	private RelativeLayout mOptimizeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power_saving_ok);
		initView();
		startFadeInAnimation();
	}

	private void initView() {
		findViewById(R.id.optimize_back).setOnClickListener(this);
		findViewById(R.id.optimize_image_complete).setOnClickListener(this);
		mOptimizeView = (RelativeLayout) findViewById(R.id.optimize_view);
		mBackground = (ImageView) findViewById(R.id.optimize_image_back);
		mRound = (ImageView) findViewById(R.id.optimize_image_round);
		mMessage = (TextView) findViewById(R.id.optimize_message);
		mTime = (TextView) findViewById(R.id.optimize_time);
		// mScreenW is already set because super.onCreate runs before initView.
		int w = mScreenW / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (w * 1.1), (int) (w * 1.1));
		mOptimizeView.setLayoutParams(params);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				w, w);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		mBackground.setLayoutParams(params2);
		mRound.setLayoutParams(params2);
		// 设置进行展示
		boolean type = false;
		float time = 0;
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getBooleanExtra("type", false);
			time = intent.getFloatExtra("time", 0);
		}
		showTimeText(type, time);
	}

	public void showTimeText(boolean type, float time) {
		if (type) {
			// The first digit anywhere in ss, including in the delay_time label, starts the
			// highlight: for a string like "Extended 1h 20m" the highlight covers "1h 20m".
			String ss = getString(R.string.delay_time) + Utils.formatMinutes(this, time);
			Matcher matcher = Pattern.compile("[0-9]").matcher(ss);
			if (matcher.find()) {
				int x = matcher.start();
				mTime.setText(TextUtil
						.SpecifiedTextColor(ss, x, ss.length(), 0xff3fcb89));
			} else {
				mTime.setText(ss);
			}
			mMessage.setText(getString(R.string.has_optimized));
			mTime.setVisibility(View.VISIBLE);
		} else {
			mMessage.setText(getString(R.string.has_optimized_best));
			mTime.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.optimize_back:
			finish();
			break;
		case R.id.optimize_image_complete:
			finish();
			break;

		}
	}

	/**
	 * The fade uses one shared Animation, so its end listener starts the scale once; showTimeText
	 * has already run, so mTime's visibility is settled here.
	 */
	public void startFadeInAnimation() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.scan_fade_in);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startScaleAnimation();
			}
		});
		mBackground.setAnimation(anim);
		mMessage.setAnimation(anim);
		if (mTime.getVisibility()==View.VISIBLE) {
			mTime.setAnimation(anim);
		}
	}

	/**
	 * 对圈圈进行放大縮小
	 */
	private void startScaleAnimation() {
		// The ring stays hidden until the fade ends, then pulses 0.7, 1.1, then 1 over 1.5 s.
		mRound.setVisibility(View.VISIBLE);

		ObjectAnimator animator = ObjectAnimator.ofFloat(mRound, "scaleX",
				0.7f, 1.1f, 1f);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(mRound, "scaleY",
				0.7f, 1.1f, 1f);

		AnimatorSet animSet = new AnimatorSet();
		animSet.play(animator).with(animator2);
		animSet.setDuration(1500);
		animSet.start();
	}
}
