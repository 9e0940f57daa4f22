/*
 * Draws the text as usual, then a chevron as two strokes in the text colour, sized at a quarter of
 * the text size and centred in the right padding.
 */
package com.prisario.filemanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One segment of the folder path bar: its name on a single line, followed by a small "›" drawn
 * in the right padding that separates it from the next segment.
 */
public class CustomTextView extends TextView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomTextView(Context context) {
		super(context);
		setSingleLine(true);
		setGravity(Gravity.CENTER_VERTICAL);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = getTextSize() / 4;
		// With textSize 40 and right padding 40: size is 10 and x is width - 25, so the chevron
		// spans width - 25 to width - 15, centred at width - 20.
		float x = getWidth() - getPaddingRight() / 2f - size / 2;
		float y = getHeight() / 2f;
		mPaint.setColor(getCurrentTextColor());
		mPaint.setStrokeWidth(Math.max(1, size / 3));
		canvas.drawLine(x, y - size, x + size, y, mPaint);
		canvas.drawLine(x + size, y, x, y + size, mPaint);
	}
}
