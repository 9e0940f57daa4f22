/*
 * Result panel shown after a memory clean, telling how many background apps were cleaned and how
 * much memory was freed. Its size comes from the screen width: a third on tablets, two thirds
 * otherwise, with height half the width. It is placed horizontally centred a seventh of the way
 * down the screen. Construction builds the layout and window params, then starts a 4-second fade
 * in and out. setData fills the text afterwards.
 */
package com.prisario.cleanmaster.ui.window;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.util.TextUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示清理后的内存结果
 * 
 */
public class FloatWindowTopView extends LinearLayout {

	// 悬浮窗口的宽
	private int width;
	// 悬浮窗口的高
	private int height;
	// 屏幕宽度
	private int mScreenWidth;
	// 屏幕高度
	private int mScreenHeight;

	// 悬浮窗口的参数
	private WindowManager.LayoutParams mParams;

	// 进程数,释放的内存
	private TextView programSize, memorySize;
	private LinearLayout layout;
	// 上下文
	private Context mContext;
	/**
	 * Finds the first digit, where the coloured span of the memory text starts.
	 */
	private Pattern pattern = Pattern.compile("[0-9]");

	public FloatWindowTopView(Context context, int width, int height) {
		super(context);
		this.mContext = context;
		this.mScreenWidth = width;
		this.mScreenHeight = height;

		if (AppLockedUtil.isTablet(context)) {
			this.width = mScreenWidth / 3;
			this.height = this.width / 2;

		} else {
			// Dividing before multiplying: a 1080 px screen gives 1080/3*2 = 720 wide and 360
			// tall.
			this.width = mScreenWidth / 3 * 2;
			this.height = this.width / 2;
		}

		initView();
		initParams();
		startAnimation();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.float_window_top, this);
		layout = (LinearLayout) findViewById(R.id.top_layout);
		programSize = (TextView) findViewById(R.id.top_program_size);
		memorySize = (TextView) findViewById(R.id.top_memory_size);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
	}

	private void initParams() {
		mParams = new WindowManager.LayoutParams();

		// Centring: on a 1080 px screen with a 720 px panel, x = 540 - 360 = 180.
		mParams.x = mScreenWidth / 2 - width / 2;
		mParams.y = mScreenHeight / 7;
		mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.width = width;
		mParams.height = height;
	}

	public void startAnimation() {
		// Five evenly spaced keyframes over 4000 ms fade in during the first second, hold for two
		// seconds and fade out in the last.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f, 1f, 1f, 0f);
		alpha.setDuration(4000);
		alpha.start();
	}

	public WindowManager.LayoutParams getParams() {
		return mParams;
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	public void setData(int program, long memory) {
		// Both values equal to -1 signal that there was nothing to clean; the panel then shows one
		// message and hides the memory line.
		if (program == -1 && memory == -1) {
			programSize.setText(getResources().getString(R.string.has_optimized_best));
			memorySize.setVisibility(View.GONE);
		} else {
			programSize.setText(getResources().getString(R.string.clean_up_background_applications, program));
			String showText = getResources().getString(R.string.free_the_memory, StorageUtil.convertStorage(memory));
			Matcher matcher = pattern.matcher(showText);
			// Colours from the first digit through the first "B"; for example, "Freed 12.5MB"
			// colours "12.5MB". If the text has no digit, the memory text is left unset.
			if (matcher.find()) {
				memorySize.setText(TextUtil.SpecifiedTextColor(showText, matcher.start(), showText.indexOf("B") + 1,
						-12350209));
			}
		}
	}
}
