/*
 * Converts dp sizes to pixels and finds the baseline that centres text vertically when drawing on
 * a canvas.
 */
package com.lb.library;

import android.content.Context;
import android.graphics.Paint;

public class DensityUtils
{
	public static int dp2px(Context context, float dp)
	{
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
		// then 5.0, cast to 5, where truncation alone would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The y to pass to Canvas.drawText so the paint's text is centred vertically on centerY.
	 */
	public static float getTextBaseLine(Paint paint, float centerY)
	{
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative and descent positive, so half their sum is the offset from the
		// baseline to the middle of the glyphs.
		return centerY - (fm.ascent + fm.descent) / 2;
	}
}
