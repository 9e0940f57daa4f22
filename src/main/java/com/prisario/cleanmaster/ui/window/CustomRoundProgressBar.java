/*
 * Draws a circular progress gauge in order with one shared Paint: background disc, grey ring,
 * coloured arc for the progress, then the percent text in the middle. The setters store the value
 * and invalidate, so the next onDraw uses it.
 */
package com.prisario.cleanmaster.ui.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.cleanmaster.model.ColorManager;

/**
 * A dark disc with a grey ring, an arc over it for the progress (0 to 100) and the percent in
 * the middle.
 */
public class CustomRoundProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private static final int BACKGROUND_COLOR = 0xCC333333;
	private static final int DEFAULT_ROUND_COLOR = 0xFF9AA3B3;
	private static final int PERCENT_TEXT_COLOR = 0xFFFFFFFF;
	private int roundProgressColor = ColorManager.DEFAULT_COLOR;
	private final float roundWidth;
	private int progress;

	public CustomRoundProgressBar(Context context) {
		this(context, null);
	}

	public CustomRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ring width is 3 dp converted to pixels, for example 6 px at density 2.
		roundWidth = 3 * getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setRoundProgressColor(int color) {
		roundProgressColor = color;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// The ring is pulled in by half the stroke so the stroke stays inside the disc: radius 50
		// and width 6 give a ring of 47, with the stroke running from 44 to 50.
		float ring = radius - roundWidth / 2;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(BACKGROUND_COLOR);
		canvas.drawCircle(cx, cy, radius, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(roundWidth);
		mPaint.setColor(DEFAULT_ROUND_COLOR);
		canvas.drawCircle(cx, cy, ring, mPaint);

		mPaint.setColor(roundProgressColor);
		mOval.set(cx - ring, cy - ring, cx + ring, cy + ring);
		// The arc starts at -90 degrees, which is the top, and sweeps 3.6 degrees per percent:
		// progress 25 sweeps 90 degrees, reaching three o'clock.
		canvas.drawArc(mOval, -90, 360 * progress / 100f, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(PERCENT_TEXT_COLOR);
		mPaint.setTextSize(radius * 0.6f);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// ascent is negative and descent positive, so subtracting half their sum puts the middle
		// of the glyphs on cy rather than the baseline.
		canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
	}

}
