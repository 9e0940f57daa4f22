/*
 * Draws a cloud bitmap scaled to the view's width and anchored to its bottom, then reveals it
 * upward by raising the top of a clip rectangle in steps posted every 10 ms, starting once the
 * view has a size.
 */
package com.prisario.cleanmaster.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

public class CloudImageView extends ImageView {

	private Bitmap bm;
	private Paint paint;
	private Rect src = new Rect();
	private Rect dst = new Rect();
	private Rect clip = new Rect();

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int i = clip.top;
			// Each step moves the top up by one ninetieth of its value, e.g. 900 becomes 890, then
			// 881; once it reaches half the bitmap's height the clip opens to the top and posting
			// stops.
			i = i - i / 90;
			if (i <= bm.getHeight() / 2) {
				i = 0;
				clip.set(clip.left, i, clip.right, clip.bottom);
				invalidate();
			} else {
				clip.set(clip.left, i, clip.right, clip.bottom);
				invalidate();
				postDelayed(this, 10);
			}
		}
	};

	public CloudImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.cloud);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	public CloudImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CloudImageView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(clip);
		canvas.drawBitmap(bm, src, dst, paint);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		src.set(0, 0, bm.getWidth(), bm.getHeight());
		// left/top/right/bottom
		dst.set(0, (int) (h - w * (float) bm.getHeight() / bm.getWidth()), w, h);
		// Top equal to bottom makes an empty clip, so nothing is drawn until the runnable raises
		// the top.
		clip.set(0, h, w, h);
		post(runnable);
	}

}
