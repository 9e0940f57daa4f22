/*
 * Draws the image normally, except when its drawable is a bitmap drawable whose bitmap has been
 * recycled; then the draw is skipped, because drawing a recycled bitmap throws.
 */
package com.lb.library.image.cache;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CacheImageView extends ImageView
{
	public CacheImageView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CacheImageView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CacheImageView(final Context context)
	{
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (getDrawable() instanceof BitmapDrawable)
		{
			BitmapDrawable d = (BitmapDrawable) getDrawable();
			// A bitmap drawable with no bitmap still reaches the normal draw; only an existing
			// bitmap that is recycled stops it.
			if (d.getBitmap() != null && d.getBitmap().isRecycled())
			{
				return;
			}
		}
		super.onDraw(canvas);
	}
}
