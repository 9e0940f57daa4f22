/*
 * Paints a translucent disc in the view's bounds, then lets ImageView draw the image on top of it.
 */
package com.prisario.cleanmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An app icon on a pale round disc that fills the view.
 */
public class CustomImageIcon extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomImageIcon(Context context) {
		super(context);
		mPaint.setColor(0x33FFFFFF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// The disc goes first because super.onDraw paints the image, which must sit above it.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
		super.onDraw(canvas);
	}

}
