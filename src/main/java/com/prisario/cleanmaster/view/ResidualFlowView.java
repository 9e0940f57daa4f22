/*
 * Draws a round wave gauge that fills to a progress level, labelled with a number and a unit
 * rather than a percent. A runnable posted on attach runs every 16 ms until detach. Each run turns
 * progress into a wave height, advances both wave phases, rebuilds the wave and mask paths and
 * invalidates. The label shows progressTxt once setProgressText has been called, and the integer
 * progress before that. It is drawn only after setShowNumber(true); otherwise a "?" is drawn.
 * setExcessProgress sets the level without the cap at 100 that setProgress applies.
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

public class ResidualFlowView extends View {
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

	private int progress;
	private int waveToTop;

	private float proFrameWidth = 0;

	// 进度圆圈
	private Path coveredPath = new Path();

	private RectF rectF = new RectF();

	private final int x_zoom;
	private final int y_zoom;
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
	private boolean isShowNumber = false;

	public ResidualFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Gap in pixels (4dp) between the end of the number and the unit.
		space = DensityUtils.dp2px(context, 4);
		x_zoom = DensityUtils.dp2px(context, 100);
		y_zoom = DensityUtils.dp2px(context, 3);
		max_right = x_zoom * offset;

		messageText = context.getString(R.string.surplus_electric);

		// Reads the CustomRoundWaveView styleable by index 0 to 5: two wave colors, covered color,
		// number and message text sizes, starting progress.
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
	 * These fields are declared after the constructor, but Java runs field initializers before the
	 * constructor body, so init already sees mSizeMB 8 and unit "MB".
	 */
	private int space;
	private Paint mPaintMB;
	private float mSizeMB = 8;
	private String unit = "MB";

	public ResidualFlowView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.waveViewStyle);
	}

	private void init() {
		aboveWavePaint = new Paint();
		aboveWavePaint.setAntiAlias(true);
		aboveWavePaint.setColor(aboveWaveColor);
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

		mPaintMB = new Paint();
		mPaintMB.setAntiAlias(true);
		mPaintMB.setColor(Color.WHITE);
		mPaintMB.setStyle(Paint.Style.FILL);
		// mSizeMB is in dp and is converted here; fontSize comes from the attributes already in
		// pixels.
		mPaintMB.setTextSize(DensityUtils.dp2px(getContext(), mSizeMB));
		mPaintMB.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The lower wave is painted first, the translucent upper wave over it, then the mask over
		// both outside the circle.
		canvas.drawPath(blowWavePath, blowWavePaint);
		canvas.drawPath(aboveWavePath, aboveWavePaint);

		canvas.save();
		canvas.drawPath(coveredPath, coveredPaint);

		canvas.restore();
		if (isShowNumber) {
			// Example: progress 37 with no progressTxt gives "37"; no "%" is appended, and the
			// unit is drawn beside the number instead.
			String drawText = progressTxt == null ? String.format("%.0f", progress * 1f / 100f * 100)
					: progressTxt;
			canvas.drawText(drawText, getWidth() / 2,
					DensityUtils.getTextBaseLine(textPaint, (getHeight() / 5) * 3), textPaint);

			// The unit's centre is placed half the number width, plus half the unit width, plus
			// space to the right of the view centre, so its left edge begins space pixels after
			// the number ends. Example: number 120px, unit 40px, space 12px gives width/2 + 60 +
			// 20 + 12. Its height comes from a point 10dp above the number's.
			float textWidth = textPaint.measureText(drawText);
			float mStringBoundsMB = mPaintMB.measureText(unit);
			canvas.drawText(unit, getWidth() / 2 + textWidth / 2 + mStringBoundsMB / 2 + space,
					DensityUtils.getTextBaseLine(mPaintMB,
							(getHeight() / 5) * 3 - DensityUtils.dp2px(getContext(), 10)), mPaintMB);
		} else {
			// No unit is drawn with the "?".
			canvas.drawText("?", getWidth() / 2,
					DensityUtils.getTextBaseLine(textPaint, (getHeight() / 5) * 3), textPaint);
		}
		if (isShowMessage) {
			canvas.drawText(messageText, getWidth() / 2,
					DensityUtils.getTextBaseLine(messageTextPaint, getHeight() / 4), messageTextPaint);
		}
	}

	private String progressTxt;

	/**
	 * Changes only the label text, not the wave level. Values below 10 get two decimals (3.456
	 * gives "3.46"), whole values print as an integer (25.0 gives "25"), and others get one
	 * decimal (12.34 gives "12.3"). Nothing resets progressTxt, so this text stays in place of
	 * progress for later draws.
	 */
	public void setProgressText(float progress) {
		int size = (int) progress;
		if (progress < 10) {
			progressTxt = String.format("%.2f", progress);
		} else if (size == progress) {// 整数
			progressTxt = String.valueOf(size);
		} else {
			progressTxt = String.format("%.1f", progress);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = widthMeasureSpec, heightSize = heightMeasureSpec;
		// The smaller offered size serves both axes so the view comes out square.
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
	 * padding, raised to the offered size under AT_MOST.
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

	public void setUnit(String unit) {
		// null is stored as an empty string so measureText and drawText in onDraw always get a
		// string.
		this.unit = unit == null ? "" : unit;
	}

	/**
	 * Each wave path starts bottom-left, traces y = y_zoom * cos(phase + x) + waveToTop every 0.5
	 * rad (50dp on screen), and closes bottom-right so the fill lies below the curve.
	 */
	private void calculatePath() {

		aboveWavePath.reset();
		blowWavePath.reset();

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
		// EVEN_ODD fills only the corners of the rectangle outside the oval, hiding the waves
		// beyond the circle.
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
		// Starts the self-reposting refresh loop; onDetachedFromWindow removes it.
		post(mRefreshProgressRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mRefreshProgressRunnable);
	}

	private class RefreshProgressRunnable implements Runnable {

		public void run() {
			synchronized (ResidualFlowView.this) {

				// With setExcessProgress above 100 the factor turns negative. For example, 150 on
				// a 300px view gives waveToTop -150, putting the wave line above the top edge.
				waveToTop = (int) ((ResidualFlowView.this.getHeight() - 2 * proFrameWidth) * (1f - progress / 100f));

				calculatePath();
				invalidate();
				// Reposts itself every 16 ms until removed on detach.
				postDelayed(this, 16);
			}
		}
	}

	/**
	 * 动态计算波浪偏移量
	 */
	private void getWaveOffset() {
		// Each call adds 0.08 rad to both phases. The lower wave started 4 rad ahead, so the
		// layers stay out of step.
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
		// Caps only the top; for example, 130 becomes 100.
		if (progress > 100) {
			progress = 100;
		}
		this.progress = progress;
	}

	public void setExcessProgress(int progress) {
		// No clamp: any value, including one above 100, reaches waveToTop unchanged on the next
		// tick.
		this.progress = progress;
	}

	public void setShowCharging(boolean isShowMessage) {
		this.isShowMessage = isShowMessage;
	}

	public void setShowNumber(boolean isShowNumber) {
		// The next tick's invalidate shows the change.
		this.isShowNumber = isShowNumber;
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
