/*
 * Draws a circular progress gauge: two filled cosine waves rise with progress, a mask path hides
 * them outside a circle, and a percentage label plus an optional message sit on top. On attach, a
 * posted runnable starts a loop that runs every 16 ms. Each tick turns progress into a wave level,
 * advances the wave phases, rebuilds all three paths and invalidates. Removing the runnable on
 * detach stops the loop. onDraw only paints the paths built by the latest tick, and setters change
 * fields or paints that the next tick or draw picks up.
 */
package com.prisario.cleanmaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.model.ColorManager;
import com.lb.library.DensityUtils;

public class CustomRoundWaveView extends View {
	// 上层波浪
	private Paint aboveWavePaint;

	private Paint blowWavePaint;

	private Paint coveredPaint;

	private final float offset = 0.5f;
	// 波浪位移
	private float animOffset = 0.08f;

	// 上层波浪绘制偏移
	private float aboveOffset = 0f;

	// 底层波浪绘制偏移
	private float blowOffset = 4f;

	private RefreshProgressRunnable mRefreshProgressRunnable;

	// 上层波浪
	private Path aboveWavePath = new Path();
	// 底层波浪
	private Path blowWavePath = new Path();

	/**
	 * Percent level; setProgress caps it at 100 but leaves lower values as given.
	 */
	private int progress;
	/**
	 * Pixel y of the wave centre line, set each tick: 0 at progress 100, the full height at
	 * progress 0.
	 */
	private int waveToTop;

	private float proFrameWidth = 0;

	// 进度圆圈
	private Path coveredPath = new Path();

	private RectF rectF = new RectF();

	/**
	 * x_zoom is pixels per radian of wave phase (100dp) and y_zoom is the wave amplitude (3dp).
	 * With offset 0.5, sampled points lie 50dp apart and one full cosine period spans about 628dp.
	 */
	private final int x_zoom;
	private final int y_zoom;
	/**
	 * Half a sample step in pixels (50dp), so the sampling loop runs one point past the right
	 * edge.
	 */
	private final float max_right;

	private int aboveWaveColor;
	private int blowWaveColor;
	private int coveredColor;
	private Paint textPaint = null;
	private Paint messageTextPaint = null;

	private String messageText;

	private float fontSize;
	private float messageTextSize;
	private boolean isShowMessage = false;

	/**
	 * Attribute indices 0 to 5 are read by position: two wave colors, covered color, text sizes
	 * and starting progress. init must run after these reads because it builds the paints from
	 * them.
	 */
	public CustomRoundWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		x_zoom = DensityUtils.dp2px(context, 100);
		y_zoom = DensityUtils.dp2px(context, 3);
		max_right = x_zoom * offset;

		messageText = context.getString(R.string.surplus_electric);

		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CustomRoundWaveView, defStyle, 0);

		aboveWaveColor = ta.getColor(0, 0x1affffff);

		blowWaveColor = ta.getColor(1, 0x1affffff);

		coveredColor = ta.getColor(2, ColorManager.DEFAULT_COLOR);

		fontSize = ta.getDimension(3, 48);
		messageTextSize = ta.getDimension(4, 20);
		progress = ta.getInt(5, 0);
		ta.recycle();
		setProgress(progress);
		init();
	}

	/**
	 * Delegates with the theme's waveViewStyle attribute as the default style.
	 */
	public CustomRoundWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.waveViewStyle);
	}

	private void init() {
		aboveWavePaint = new Paint();
		aboveWavePaint.setAntiAlias(true);
		aboveWavePaint.setColor(aboveWaveColor);
		// setAlpha after setColor replaces the alpha held in the color, so the upper wave is
		// always drawn at 60 of 255 here.
		aboveWavePaint.setAlpha(60);
		aboveWavePaint.setStyle(Paint.Style.FILL);

		blowWavePaint = new Paint();
		blowWavePaint.setAntiAlias(true);
		blowWavePaint.setColor(blowWaveColor);
		blowWavePaint.setAlpha(255);
		blowWavePaint.setStyle(Paint.Style.FILL);

		coveredPaint = new Paint();
		coveredPaint.setAntiAlias(true);
		coveredPaint.setColor(coveredColor);
		coveredPaint.setAlpha(255);
		coveredPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(fontSize);
		textPaint.setTextAlign(Paint.Align.CENTER);

		messageTextPaint = new Paint();
		messageTextPaint.setAntiAlias(true);
		messageTextPaint.setColor(Color.WHITE);
		messageTextPaint.setStyle(Paint.Style.FILL);
		messageTextPaint.setTextSize(messageTextSize);
		messageTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The lower wave is painted first so the translucent upper wave blends over it; the
		// covered path then paints over both outside the circle.
		canvas.drawPath(blowWavePath, blowWavePaint);
		canvas.drawPath(aboveWavePath, aboveWavePaint);

		canvas.save();
		canvas.drawPath(coveredPath, coveredPaint);

		canvas.restore();

		// Example: progress 37 gives 37 * 1 / 100 * 100 = 37.0, formatted as "37" and then "37%".
		// The label is placed from 3/5 of the height and the message from 1/4.
		String drawText = String.format("%.0f", progress * 1f / 100f * 100);
		drawText += "%";
		canvas.drawText(drawText, getWidth() / 2,
				DensityUtils.getTextBaseLine(textPaint, (getHeight() / 5) * 3), textPaint);
		if (isShowMessage) {
			canvas.drawText(messageText, getWidth() / 2,
					DensityUtils.getTextBaseLine(messageTextPaint, getHeight() / 4), messageTextPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = widthMeasureSpec, heightSize = heightMeasureSpec;
		// The spec with the smaller size serves both axes so the view comes out square. For
		// example, width AT_MOST 400 and height EXACTLY 600 both measure from the width spec.
		if (MeasureSpec.getSize(widthSize) < MeasureSpec.getSize(heightSize)) {
			heightSize = widthSize;
		} else {
			widthSize = heightSize;
		}

		int width = measure(widthSize, true);
		int height = measure(heightSize, false);

		setMeasuredDimension(width, height);
	}

	/**
	 * EXACTLY returns the offered size. Otherwise the result is the suggested minimum plus
	 * padding, and under AT_MOST the larger of that and the offered size.
	 */
	private int measure(int measureSpec, boolean isWidth) {
		int result;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop()
				+ getPaddingBottom();
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else {
			result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
			result += padding;
			if (mode == MeasureSpec.AT_MOST) {
				result = Math.max(result, size);
			}
		}
		return result;
	}

	/**
	 * Each wave path starts bottom-left, traces y = y_zoom * cos(phase + x) + waveToTop, and
	 * closes bottom-right so the fill covers everything below the curve. Example: height 300 at
	 * progress 40 gives waveToTop 180, so the curve swings 3dp around y 180.
	 */
	private void calculatePath() {

		aboveWavePath.reset();
		blowWavePath.reset();

		// Advancing both phases before sampling is what makes the waves move between frames.
		getWaveOffset();

		// 左下角
		float y = getHeight() - proFrameWidth;

		aboveWavePath.moveTo(0, y);
		for (float x = 0; x * x_zoom <= getRight() + max_right; x += offset) {
			y = (float) (y_zoom * Math.cos(aboveOffset + x)) + waveToTop + proFrameWidth;
			aboveWavePath.lineTo(x_zoom * x, y);
		}
		// 右下角
		aboveWavePath.lineTo(getRight(), getHeight() - proFrameWidth);

		// 左下角
		y = getHeight() - proFrameWidth;
		blowWavePath.moveTo(0, y);
		for (float x = 0; x * x_zoom <= getRight() + max_right; x += offset) {
			y = (float) (y_zoom * Math.cos(blowOffset + x)) + waveToTop + proFrameWidth;
			blowWavePath.lineTo(x_zoom * x, y);
		}
		// 右下角
		blowWavePath.lineTo(getRight(), getHeight() - proFrameWidth);

		// 进度圆圈
		coveredPath.reset();
		// EVEN_ODD fills only where exactly one shape covers. The oval area inside the rectangle
		// stays unpainted, and only the corners outside the circle get the covered color over the
		// waves.
		coveredPath.setFillType(Path.FillType.EVEN_ODD);
		rectF.set(0, 0, getWidth(), getHeight());
		coveredPath.addOval(rectF, Path.Direction.CCW);
		rectF.set(0, 0, getHeight(), getBottom());
		coveredPath.addRoundRect(rectF, 0, 0, Path.Direction.CW);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mRefreshProgressRunnable = new RefreshProgressRunnable();
		// Starts the self-reposting refresh loop that onDetachedFromWindow stops via
		// removeCallbacks.
		post(mRefreshProgressRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mRefreshProgressRunnable);
	}

	private class RefreshProgressRunnable implements Runnable {

		public void run() {
			synchronized (CustomRoundWaveView.this) {

				// Recomputed every tick, so a setProgress call needs no invalidate of its own.
				waveToTop = (int) ((CustomRoundWaveView.this.getHeight() - 2 * proFrameWidth) * (1f - progress / 100f));

				calculatePath();
				invalidate();
				// Reposts itself about once per 60 Hz frame until removed.
				postDelayed(this, 16);
			}
		}
	}

	/**
	 * 动态计算波浪偏移量
	 */
	private void getWaveOffset() {
		// Each call adds animOffset (0.08 rad) to both phases. blowOffset starts 4 rad ahead, so
		// the two layers stay out of step.
		if (blowOffset > Float.MAX_VALUE) {
			blowOffset = 0;
		} else {
			blowOffset += animOffset;
		}

		if (aboveOffset > Float.MAX_VALUE) {
			aboveOffset = 0;
		} else {
			aboveOffset += animOffset;
		}
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// Only the upper bound is clamped; for example, 130 becomes 100.
		if (progress > 100) {
			progress = 100;
		}
		this.progress = progress;
	}

	public void setShowCharging(boolean isShowMessage) {
		// No invalidate here; the refresh loop's next redraw shows the change.
		this.isShowMessage = isShowMessage;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public void setAboveWaveColor(int aboveWaveColor, int blowWaveColor) {
		this.aboveWaveColor = aboveWaveColor;
		this.blowWaveColor = blowWaveColor;
		// Alphas 40 and 80 replace whatever alpha the given colors carry.
		aboveWavePaint.setColor(aboveWaveColor);
		aboveWavePaint.setAlpha(40);
		blowWavePaint.setColor(blowWaveColor);
		blowWavePaint.setAlpha(80);
		postInvalidate();
	}

	public void setCoveredColor(int coveredColor) {
		this.coveredColor = coveredColor;
		coveredPaint.setColor(coveredColor);
		postInvalidate();
	}

}
