/*
 * Draws a 270-degree gauge with an opening at the bottom. The gauge is made of an outer solid arc,
 * a ring of radial ticks, the ticks up to the current progress recolored, an inner progress arc
 * ending in a dot, a centered percentage and an optional caption below. Constructor attributes fix
 * colors and sizes. onSizeChanged derives the rectangles and radii from the view size, which
 * onMeasure forces to be square. setProgress turns a percent into degrees and requests a redraw.
 * onDraw must call the helpers in their fixed order, because each rotates the canvas cumulatively
 * and never restores it.
 */
package com.prisario.cleanmaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

public class ArcProgressBar extends View {

	private Paint mSolidLinePaint; // 实线画笔
	private Paint mProgressLinePaint;
	private Paint mProgressPaint;
	private Paint mDottedLinePaint; // 点线画笔
	private Paint mCirclePaint; // 进度线圆点paint
	private Paint mDownTextPaint;

	private RectF mSolidLineRect = new RectF(); // 空心圆弧矩形
	private RectF mProgressRect = new RectF(); // 进度线矩形

	private int mSolidLineColor; // 实线画笔颜色
	private int mDottedDefaultColor; // 虚线画笔默认颜色
	private int mDottedRunColor; // 虚线画笔滚动颜色

	/**
	 * Progress as degrees of the 270-degree sweep, set only by setProgress.
	 */
	private int mProgressAngle; // 动态进度
	private int mProgressPercent;
	private float mSolidLineWidth; // 实线画笔宽度
	private float mProgressLineWidth; // 进度线画笔宽度
	private float mDottedLineWidth; // 点线宽度
	private float mDottedLineHeight; // 点线高度
	private float mSpacing; // 实线与虚线间距
	private int spacLine; // 虚线间隔
	private float mProgressTextSize;
	private String mDownText;
	private float mDownTextSize;

	/**
	 * Half the solid-arc rectangle width, which is half the view width minus half the solid
	 * stroke.
	 */
	private int mRadius;
	private float mPointX; // 原点坐标
	private float mExternalDottedLineRadius; // 外虚线弧半径
	private float mInsideDottedLineRadius; // 内虚线弧半径
	private float mExternalProgressLineRadius; // 进度线弧半径

	/**
	 * Vertical drop of the arc ends below the center, radius times cos 45°; the caption baseline
	 * is placed from it.
	 */
	private double bDistance;

	public ArcProgressBar(Context context) {
		this(context, null);
	}

	public ArcProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);
		mSolidLineColor = ta.getColor(0, 0xffffffff);
		mDottedDefaultColor = ta.getColor(1, 0x4dffffff);
		mDottedRunColor = ta.getColor(2, 0xffffffff);
		mSolidLineWidth = ta.getDimension(3, 2);
		mProgressLineWidth = ta.getDimension(4, 4);
		mDottedLineWidth = ta.getDimension(5, 35);
		mDottedLineHeight = ta.getDimension(6, 3);
		mSpacing = ta.getDimension(7, 10);
		// Number of whole degrees left blank after each tick. With the default 3, ticks fall every
		// 4 degrees.
		spacLine = (int) ta.getDimension(8, 3);
		mProgressTextSize = ta.getDimension(9, 38);
		mDownText = ta.getString(10);
		mDownTextSize = ta.getDimension(11, 16);
		ta.recycle();

		initPaint();

	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {

		mSolidLinePaint = new Paint();
		mSolidLinePaint.setAntiAlias(true);
		mSolidLinePaint.setStyle(Paint.Style.STROKE);
		mSolidLinePaint.setStrokeWidth(mSolidLineWidth);
		mSolidLinePaint.setColor(mSolidLineColor);
		mSolidLinePaint.setStrokeCap(Paint.Cap.ROUND);

		mProgressLinePaint = new Paint();
		mProgressLinePaint.setAntiAlias(true);
		mProgressLinePaint.setStyle(Paint.Style.STROKE);
		mProgressLinePaint.setStrokeWidth(mProgressLineWidth);
		mProgressLinePaint.setColor(mDottedRunColor);
		mProgressLinePaint.setStrokeCap(Paint.Cap.ROUND);

		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setStrokeWidth(mProgressLineWidth);
		mCirclePaint.setColor(mDottedRunColor);
		mCirclePaint.setStrokeCap(Paint.Cap.ROUND);

		mDottedLinePaint = new Paint();
		mDottedLinePaint.setAntiAlias(true);
		mDottedLinePaint.setStrokeWidth(mDottedLineHeight);
		mDottedLinePaint.setColor(mDottedDefaultColor);
		mDottedLinePaint.setStrokeCap(Paint.Cap.ROUND);

		mProgressPaint = new Paint();
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setColor(mDottedRunColor);
		mProgressPaint.setTextSize(mProgressTextSize);

		mDownTextPaint = new Paint();
		mDownTextPaint.setAntiAlias(true);
		mDownTextPaint.setTextSize(mDownTextSize);
		mDownTextPaint.setColor(0xffffffff);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// 实心圆弧矩形
		mSolidLineRect.left = 0;
		mSolidLineRect.top = 0;
		mSolidLineRect.right = w;
		mSolidLineRect.bottom = h;
		// Insetting by half the stroke keeps the solid line's stroke inside the view bounds.
		mSolidLineRect.inset(mSolidLineWidth / 2, mSolidLineWidth / 2);
		// 虚线矩形
		float tmpPadding = mSolidLineWidth + mDottedLineWidth + mSpacing * 2;

		// The progress rectangle sits inside the solid line, the tick ring and two spacings, and
		// is then inset by the progress stroke width.
		mProgressRect.left = tmpPadding;
		mProgressRect.top = tmpPadding;
		mProgressRect.right = w - tmpPadding;
		mProgressRect.bottom = h - tmpPadding;
		mProgressRect.inset(mProgressLineWidth, mProgressLineWidth);

		mPointX = w / 2.0f;
		// With the defaults and a 400 px view, mRadius is 199, the tick radii are 187 and 152, and
		// the progress radius is 139.
		mRadius = (int) (mSolidLineRect.width() / 2);
		bDistance = Math.cos(Math.PI / 4) * mRadius;

		mExternalDottedLineRadius = mRadius - mSolidLineWidth - mSpacing;
		mInsideDottedLineRadius = mExternalDottedLineRadius - mDottedLineWidth;
		// This equals half the progress rectangle width, so the end dot lands on the progress arc.
		mExternalProgressLineRadius = mPointX - mSolidLineWidth - mDottedLineWidth - mSpacing * 2 - mProgressLineWidth;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rotations add up as follows: 135° in drawSolidLineArc and 90° more in
		// drawDottedLineArc, making 225°, where tick angle 0 is the lower-left end.
		// drawRunDottedLineArc adds none, and drawRunText adds 135° to reach 360°, so the text and
		// caption are upright.
		super.onDraw(canvas);

		// 画实线
		drawSolidLineArc(canvas);

		// 画虚线
		drawDottedLineArc(canvas);

		// 画已滚动过的虚线
		drawRunDottedLineArc(canvas);
		// 画文字
		drawRunText(canvas);

		if (!TextUtils.isEmpty(mDownText)) {
			canvas.drawText(mDownText, mRadius - mDownTextPaint.measureText(mDownText) / 2, (float) (mRadius + bDistance) - (mDownTextPaint.descent() + mDownTextPaint.ascent()), mDownTextPaint);
		}
	}

	/**
	 * 画实线
	 */
	private void drawSolidLineArc(Canvas canvas) {
		// Rotating by 135° moves drawArc's start angle 0 to the lower left, so the 270° sweep
		// leaves the gap at the bottom.
		canvas.rotate(135, mPointX, mPointX);
		canvas.drawArc(mSolidLineRect, 0, 270, false, mSolidLinePaint);
	}

	/**
	 * 画虚线
	 */
	private void drawDottedLineArc(Canvas canvas) {
		canvas.rotate(90, mPointX, mPointX);
		mDottedLinePaint.setColor(mDottedDefaultColor);
		int skipped = 0;
		boolean isSkipping = false;
		// Walks every degree from 0 to 270 inclusive, drawing one tick and then skipping spacLine
		// degrees. Each tick runs from the inside radius to the outside radius; y is taken as the
		// center minus cos because screen y grows downward.
		for (int i = 0; i <= 270; i++) {
			if (isSkipping) {
				skipped++;
				if (skipped == spacLine) {
					skipped = 0;
					isSkipping = false;
				}
				continue;
			} else {
				isSkipping = true;
			}
			float pi = (float) (i * Math.PI / 180);
			float startX = mPointX + (float) Math.sin(pi) * mInsideDottedLineRadius;
			float startY = mPointX - (float) Math.cos(pi) * mInsideDottedLineRadius;
			float stopX = mPointX + (float) Math.sin(pi) * mExternalDottedLineRadius;
			float stopY = mPointX - (float) Math.cos(pi) * mExternalDottedLineRadius;
			canvas.drawLine(startX, startY, stopX, stopY, mDottedLinePaint);
		}
	}

	/**
	 * 画已滚动过的虚线
	 */
	private void drawRunDottedLineArc(Canvas canvas) {
		mDottedLinePaint.setColor(mDottedRunColor);
		int skipped = 0;
		boolean isSkipping = false;
		float pi = 0;
		// Uses the same skip pattern as drawDottedLineArc, so the recolored ticks cover the gray
		// ones exactly.
		for (int i = 0; i <= mProgressAngle; i++) {
			if (isSkipping) {
				skipped++;
				if (skipped == spacLine) {
					skipped = 0;
					isSkipping = false;
				}
				continue;
			} else {
				isSkipping = true;
			}
			// pi keeps the angle of the last drawn tick, which is where the end dot goes. For
			// progress 50 (135°) with spacLine 3, the last tick and the dot are at 132°.
			pi = (float) (i * Math.PI / 180);
			float startX = mPointX + (float) Math.sin(pi) * mInsideDottedLineRadius;
			float startY = mPointX - (float) Math.cos(pi) * mInsideDottedLineRadius;
			float stopX = mPointX + (float) Math.sin(pi) * mExternalDottedLineRadius;
			float stopY = mPointX - (float) Math.cos(pi) * mExternalDottedLineRadius;
			canvas.drawLine(startX, startY, stopX, stopY, mDottedLinePaint);
		}

		// 画进度点弧
		canvas.drawArc(mProgressRect, -90, mProgressAngle - 1, false, mProgressLinePaint);

		// 画进度点弧尽头的圆点
		float startX = mPointX + (float) Math.sin(pi) * mExternalProgressLineRadius;
		// The drawArc start of -90° points up in the rotated frame, which matches tick angle 0.
		float startY = mPointX - (float) Math.cos(pi) * mExternalProgressLineRadius;
		// The dot radius is half the progress stroke plus 3 px.
		canvas.drawCircle(startX, startY, mProgressLineWidth / 2 + 3, mCirclePaint);
	}

	/**
	 * 画百分比值
	 */
	private void drawRunText(Canvas canvas) {
		String text = mProgressPercent + "%";
		canvas.rotate(135, mPointX, mPointX);
		// Subtracting half of descent plus ascent (ascent is negative) centers the glyphs
		// vertically on mPointX.
		canvas.drawText(text, mPointX - mProgressPaint.measureText(text) / 2, mPointX - (mProgressPaint.descent() + mProgressPaint.ascent()) / 2, mProgressPaint);
	}

	/**
	 * 设置进度值
	 */
	public void setProgress(int progress) {

		// Integer math truncates: 50 gives 135° and 33 gives 89°. postInvalidate lets this be
		// called from a thread other than the UI thread.
		mProgressAngle = progress * 270 / 100;
		mProgressPercent = progress;

		postInvalidate();
	}

	/**
	 * 获取百分比值
	 */
	public int getProgress() {
		return mProgressPercent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize gives the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		// 强制宽高一致
		int sizeWidth = getMeasuredWidth();
		// The height is forced to equal the width, because the drawing uses mPointX as both center
		// coordinates.
		int sizeHeight = sizeWidth;
		super.onMeasure(MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.EXACTLY));

	}

}
