/*
 * Shows a cooling screen whose background, text and falling flakes are driven by an animation. The
 * constructor registers a battery receiver that shows the battery temperature while the view is
 * idle. startAnimation animates the overridden setBackgroundColor from 0 to 100, shows a cooling
 * message, and posts a repeating task that adds flakes. When the animation ends, or when the view
 * detaches, the receiver is unregistered once, guarded by isReceiverRegistered; clearing that flag
 * also stops the flake task.
 */
package com.prisario.cleanmaster.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.util.DateUtil;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.SimpleAnimatorListener;

public class CoolingColorView extends LinearLayout {
	private LinearLayout layout;
	private LinearLayout snowLayout;
	private ImageView coolImage;
	private TextView value;
	/**
	 * Starts true because the constructor registers the receiver right away; the flake task also
	 * checks it before adding flakes.
	 */
	private boolean isReceiverRegistered = true; 
	/**
	 * False while the colour animation runs, so battery updates do not overwrite the cooling
	 * message.
	 */
	private boolean isIdle = true;
	private FlakeView flakeView;
	Handler handlerRain = new Handler();
	private Context context;

	public CoolingColorView(Context context) {
		this(context, null);
	}

	public CoolingColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		context.registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.cooling_color_view, this);
		layout = (LinearLayout) findViewById(R.id.cooling_image_top_layout);
		value = (TextView) findViewById(R.id.cooling_value);
		snowLayout = (LinearLayout) findViewById(R.id.snowsrain_layout);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		param.topMargin = DensityUtils.dp2px(context, 48.0f);
		layout.setLayoutParams(param);
		coolImage = (ImageView) findViewById(R.id.cooling_image);
		// The icon is a square one sixth of the screen width on each side.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context)/6, ScreenUtils.getScreenWidth(context)/6);
		coolImage.setLayoutParams(params2);
		flakeView = new FlakeView(context);
		snowLayout.addView(flakeView);
	}

	@Override
	public void setBackgroundColor(int progress) {
		float hue = 24;
		hue += progress * 194.0f / 100.0f;
		float saturation = Math.min(0.82f, 0.82f - progress * 0.08f / 100.0f);
		float brightness = Math.min(0.85f, 0.85f + progress * 0.19f / 100.0f);
		int color = DateUtil.hsb2rgb(hue, saturation, brightness);
		super.setBackgroundColor(color);
	}

	public void startAnimation(int time) {
		final ObjectAnimator bgColor = ObjectAnimator.ofInt(this, "backgroundColor", 0, 100);
		// Runs for the given number of seconds plus half a second.
		bgColor.setDuration(1000 * time + 500);
		bgColor.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				isIdle = false;
				value.setText(context.getResources().getString(R.string.cool_the_phone));
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isIdle = true;
				flakeView.pause();
				handlerRain.removeCallbacks(runnableRain);
				// The receiver registered in the constructor is unregistered only once:
				// here or at detach, whichever comes first, unregisters it.
				if (isReceiverRegistered) {
					context.unregisterReceiver(mBatInfoReceiver);
				}
				isReceiverRegistered = false;
			}
		});
		bgColor.start();
		// Posts the first flake batch with no delay.
		handlerRain.postDelayed(runnableRain, 0);
	}

	Runnable runnableRain = new Runnable() {
		public void run() {
			if (isReceiverRegistered) {
				// Adds 15 flakes every 2 seconds. Once FlakeView reports more than 70, the post
				// just made is removed, so the loop stops.
				flakeView.addFlakes(15);
				handlerRain.postDelayed(runnableRain, 2000);
				if (flakeView.getNumFlakes() > 70) {
					handlerRain.removeCallbacks(runnableRain);
				}
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (isReceiverRegistered) {
			context.unregisterReceiver(mBatInfoReceiver);
		}
		isReceiverRegistered = false;
	}

	public boolean isIdle() {
		return isIdle;
	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int tempInt = intent.getIntExtra("temperature", 0);
				// The battery temperature extra is in tenths of a degree Celsius, and this
				// expression truncates it to whole degrees. For example, 315 becomes 3150 / 100 =
				// 31.
				long temperature = Math.round(10.0 * tempInt) / 100L;
				if (isIdle) {
					value.setText("" + temperature + "℃");
				}
			}
		}
	};
}
