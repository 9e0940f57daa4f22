/*
 * Builds the full-screen dimmed panel with a centered box holding a settings icon and four
 * shortcut items. The constructor sizes the box from the screen size, inflates and wires the
 * views, prepares the window parameters FloatWindowManager passes to addView, and fades the
 * background in. Tapping the background, pressing back or picking a shortcut removes the panel
 * through the manager; shortcuts first start their activity.
 */
package com.prisario.cleanmaster.ui.window;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.cleanmaster.ui.MobileAccelerateActivity;
import com.prisario.cleanmaster.ui.MobileClearActivity;
import com.prisario.cleanmaster.ui.MobileCoolingActivity;
import com.prisario.cleanmaster.ui.SettingActivity;
import com.prisario.cleanmaster.ui.SoftwareManagerActivity;
import com.lb.library.DensityUtils;

public class FloatWindowBigView extends LinearLayout implements View.OnClickListener {
	
	private Context mContext;
	private WindowManager.LayoutParams mParams;
	private LinearLayout layout, backView;
	private ImageView mSetting;
	/**
	 * Size of the centered box, derived in the constructor from the screen width.
	 */
	private int width, height;
	private int mScreenWidth, mScreenHeight;
	
	private final int[] layouts = { R.id.big_clean, R.id.big_accelerate, R.id.big_manage, R.id.big_virus};
	private final int[] images = { R.drawable.big_clean, R.drawable.big_accelerate, R.drawable.big_manage, R.drawable.big_cooling };
	private final int[] strings = { R.string.home_string_01, R.string.home_string_02, R.string.home_string_03, R.string.home_string_04 };
	
	public FloatWindowBigView(Context context, int screenW, int screenH) {
		super(context);
		mContext = context;
		mScreenWidth = screenW;
		mScreenHeight = screenH;
		// Division happens before multiplying: a 1080-pixel-wide tablet gives width 1080/3*2 = 720
		// and height 720/6*5 = 600.
		if(AppLockedUtil.isTablet(context)) {
			width = mScreenWidth / 3 * 2;
			height = width / 6 * 5;
		} else {
			// On phones the box spans the screen width less 30 dp, converted to pixels for this
			// device.
			width = mScreenWidth - DensityUtils.dp2px(context, 30);
			height = width / 6 * 5;
		}
		// initView must run before startAnimation, which animates backView.
		initView();
		initParams();
		startAnimation();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.float_window_big, this);
		backView = (LinearLayout) findViewById(R.id.big_background);
		// The background is sized to the whole screen so it can take taps around the box.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight);
		backView.setLayoutParams(params);
		
		layout = (LinearLayout) findViewById(R.id.big_layout);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
		layout.setLayoutParams(params2);
		layout.setGravity(Gravity.CENTER);
		
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FloatWindowManager.getInstance().removeBigWindow();
			}
		});
		
		mSetting = (ImageView) findViewById(R.id.big_setting);
		// -1 marks the settings icon; the items below use their loop index 0 to 3.
		mSetting.setOnClickListener(new MyOnClickListener(-1));

		for (int i = 0; i < layouts.length; i++) {
			View itemLayout = findViewById(layouts[i]);
			LinearLayout item = (LinearLayout) itemLayout.findViewById(R.id.big_item_view);
			ImageView img = (ImageView) itemLayout.findViewById(R.id.big_item_img);
			TextView text = (TextView) itemLayout.findViewById(R.id.big_item_text);
			img.setImageResource(images[i]);
			text.setText(strings[i]);
			item.setOnClickListener(new MyOnClickListener(i));
		}
	}
	
	private void initParams() {
		mParams = new WindowManager.LayoutParams();
		mParams.x = 0;
		mParams.y = 0;
		// TYPE_PHONE places the panel above ordinary app windows, and FLAG_DIM_BEHIND with
		// dimAmount 0.4 darkens whatever lies behind it.
		mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.TOP | Gravity.LEFT;
		mParams.dimAmount = 0.4f;
		mParams.width = mScreenWidth;
		mParams.height = mScreenHeight;
		mParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	}
	
	class MyOnClickListener implements android.view.View.OnClickListener {
		
		private int position;
		
		public MyOnClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The positions handed out in initView are -1 to 3, each matched by a case here.
			switch (position) {
			case -1:
				intent.setClass(mContext, SettingActivity.class);
				break;
			case 0:
				intent.setClass(mContext, MobileClearActivity.class);
				break;
			case 1:
				intent.setClass(mContext, MobileAccelerateActivity.class);
				break;
			case 2:
				intent.setClass(mContext, SoftwareManagerActivity.class);
				break;
			case 3:
				intent.setClass(mContext, MobileCoolingActivity.class);
				break;
			default:
				break;
			}
			// NEW_TASK lets the activity start from mContext even when it is not an Activity; the
			// panel is removed right after.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			FloatWindowManager.getInstance().removeBigWindow();
		}
	};
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back arrives as both a down and an up event; the null check in removeBigWindow makes
			// the second call do nothing, and the event still goes to super.
			FloatWindowManager.getInstance().removeBigWindow();
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	public void startAnimation() {
		// Fades only the background view from transparent to opaque over 600 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(backView, "alpha", 0, 1);
		animator.setDuration(600);
		animator.start();
	}

	public WindowManager.LayoutParams getParams() {
		return mParams;
	}

	public void setParams(WindowManager.LayoutParams mParams) {
		this.mParams = mParams;
	}
}
