/*
 * Draws a track with a filled portion and an optional thumb, horizontal or vertical, and lets the
 * user set a 0–1 fraction by touch. Size, thumb drawables, colours and orientation come from the
 * ColorProgressBar styleable in the constructor. onSizeChanged lays out the track and thumb
 * rectangles. Every progress change, from code or touch, goes through the private setProgress.
 * That method clamps the value, moves the fill and the thumb, redraws and notifies the listener.
 * onTouchEvent keeps a pressed flag and the last touch point so that drags are applied as deltas.
 */
package com.prisario.cleanmaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

public class ColorProgressBar extends View {

	/**
	 * Extra pixels on every side of the thumb rectangle that still count as touching the thumb.
	 */
	private static final int TOUCH_RANGE_ENLARGE = 15;
	/**
	 * Thickness in pixels of the track across the main axis; it defaults to 6 unless the styleable
	 * attribute at index 1 is set.
	 */
	private int mProgressHeight = 6;
	private boolean isVertical = false;
	/**
	 * Fraction filled, always kept in 0..1 by verifyProgressValue.
	 */
	private float progress = 0.0f;

	private int mColorProgress = Color.BLUE;
	private int mColorBackground = Color.LTGRAY;
	private RectF mBackgroundRect;
	private RectF mProgressRect;
	private Rect mThumbRect;
	private Drawable mThumbNormal;
	private Drawable mThumbPressed;
	/**
	 * Position of the previous touch event; each ACTION_MOVE adds the distance from it to
	 * progress.
	 */
	private PointF mLastPoint;
	private boolean isPressed = false;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
		mBackgroundRect = new RectF();
		mProgressRect = new RectF();
		mThumbRect = new Rect();
		mLastPoint = new PointF();
		// Attributes are read by index, so the indices must match the order of the entries in the
		// ColorProgressBar styleable: 0 progress colour, 1 height, 2 normal thumb, 3 thumb tint, 4
		// pressed thumb, 5 background colour, 6 vertical.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorProgressBar);
		mProgressHeight = array.getDimensionPixelOffset(1, mProgressHeight);
		mThumbNormal = array.getDrawable(2);
		mThumbPressed = array.getDrawable(4);
		mColorProgress = array.getColor(0, mColorProgress);
		mColorBackground = array.getColor(5, mColorBackground);
		isVertical = array.getBoolean(6, isVertical);
		// -1 marks "no tint". Since -1 is also opaque white as a colour int, a white tint is not
		// applied.
		int thumbColor = array.getColor(3, -1);
		if (thumbColor != -1) {
			initThumbColor(thumbColor);
		}
		array.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(mColorBackground);
		canvas.drawRoundRect(mBackgroundRect, 2, 2, paint);
		if (progress > 0) {
			paint.setColor(mColorProgress);
			canvas.drawRoundRect(mProgressRect, 2, 2, paint);
		}
		if (isPressed && mThumbPressed != null) {
			mThumbPressed.setBounds(mThumbRect);
			mThumbPressed.draw(canvas);
		} else if (mThumbNormal != null) {
			mThumbNormal.setBounds(mThumbRect);
			mThumbNormal.draw(canvas);
		}
	}

	public void setProgress(float progress) {
		setProgress(false, progress);
	}

	private void setProgress(boolean fromUser, float progress) {
		progress = verifyProgressValue(progress);
		this.progress = progress;
		// A horizontal bar fills from the left edge. A vertical bar fills up from the bottom, so
		// its top is moved down by (1 − progress) of the height. For example, a track from x=20 to
		// x=220 at progress 0.25 fills up to x=70.
		mProgressRect.set(mBackgroundRect.left, isVertical ? (mBackgroundRect.height() * (1.0f - progress) + mBackgroundRect.top) : mBackgroundRect.top, isVertical ? mBackgroundRect.right : (mBackgroundRect.width() * progress + mBackgroundRect.left),
				mBackgroundRect.bottom);
		if (isVertical) {
			// The track is inset by half the thumb length, so placing the thumb's leading edge at
			// length × progress puts its centre exactly on the end of the fill.
			mThumbRect.offsetTo(0, (int) (mBackgroundRect.height() * (1.0f - progress)));
		} else {
			mThumbRect.offsetTo((int) (mBackgroundRect.width() * progress), 0);
		}
		invalidate();
		// Also fires from onSizeChanged, with fromUser false, whenever the view is laid out.
		if (listener != null) {
			listener.onProgressChanged(this, fromUser, progress);
		}
	}

	private float verifyProgressValue(float progress) {
		if (progress > 1) {
			progress = 1.0f;
		} else if (progress < 0) {
			progress = 0;
		}
		return progress;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press on the thumb, or within TOUCH_RANGE_ENLARGE of it, starts a drag. A press
			// elsewhere on the track jumps progress to that point but leaves isPressed false, so
			// the moves that follow return false and are not handled.
			if (isTouchInEffectiveRange(event.getX(), event.getY())) {
				mLastPoint.set(event.getX(), event.getY());
				isPressed = true;
				invalidate();
			} else {
				if (isVertical && event.getY() <= mBackgroundRect.bottom && event.getY() >= mBackgroundRect.top) {
					progress = (mBackgroundRect.bottom - event.getY()) / mBackgroundRect.height();
					setProgress(true, progress);
				} else if (!isVertical && event.getX() <= mBackgroundRect.right && event.getX() >= mBackgroundRect.left) {
					progress = (event.getX() - mBackgroundRect.left) / mBackgroundRect.width();
					setProgress(true, progress);
				}
				mLastPoint.set(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isPressed) {
				if (isVertical) {
					// Screen y grows downward while a vertical bar fills upward, so the y delta is
					// subtracted. Progress is rebuilt from the clamped value each time, so
					// reversing after dragging past an end takes effect at once.
					progress -= (event.getY() - mLastPoint.y) / mBackgroundRect.height();
					setProgress(true, progress);
				} else {
					progress += (event.getX() - mLastPoint.x) / mBackgroundRect.width();
					setProgress(true, progress);
				}
				mLastPoint.set(event.getX(), event.getY());
			} else {
				return false;
			}
			break;
		default:
			// Up, cancel and every other action end a drag that is in progress.
			if (isPressed) {
				mLastPoint.set(event.getX(), event.getY());
				isPressed = false;
				invalidate();
			} else {
				return false;
			}
			break;
		}
		return true;
	}

	private boolean isTouchInEffectiveRange(float x, float y) {
		// The first two checks reject an empty thumb rectangle, so no touch hits the thumb before
		// onSizeChanged has sized it.
		return mThumbRect.left < mThumbRect.right && mThumbRect.top < mThumbRect.bottom && x >= mThumbRect.left - TOUCH_RANGE_ENLARGE && x < mThumbRect.right + TOUCH_RANGE_ENLARGE && y >= mThumbRect.top - TOUCH_RANGE_ENLARGE && y < mThumbRect.bottom + TOUCH_RANGE_ENLARGE;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mThumbNormal != null) {
			if (isVertical) {
				// The thumb keeps the drawable's aspect ratio, scaled to the cross-axis size. For
				// example, a horizontal bar with h=40 and a 30×60 drawable gets a thumb 20 wide.
				// Without a drawable the thumb is a square of the cross-axis size.
				mThumbRect.set(0, h - (int) ((mThumbNormal.getIntrinsicHeight() * (float) w) / mThumbNormal.getIntrinsicWidth()), w, h);
			} else {
				mThumbRect.set(0, 0, (int) ((mThumbNormal.getIntrinsicWidth() * (float) h) / mThumbNormal.getIntrinsicHeight()), h);
			}
		} else {
			if (isVertical) {
				mThumbRect.set(0, h - w, w, h);
			} else {
				mThumbRect.set(0, 0, h, h);
			}
		}
		float offsetX = 0;
		float offsetY = 0;
		if (isVertical) {
			offsetX = (w - mProgressHeight) / 2.0f;
			// With a thumb drawable, the track is shortened by half the thumb at each end so the
			// thumb stays in bounds at 0 and at 1. It is centred across the axis with thickness
			// mProgressHeight.
			offsetY = mThumbNormal != null ? mThumbRect.height() / 2.0f : 0;
			mBackgroundRect.set(offsetX, offsetY, w - offsetX, h - offsetY);
		} else {
			offsetX = mThumbNormal != null ? mThumbRect.width() / 2.0f : 0;
			offsetY = (h - mProgressHeight) / 2.0f;
			mBackgroundRect.set(offsetX, offsetY, w - offsetX, h - offsetY);
		}
		// Reapplies the current fraction to the new geometry.
		setProgress(false, progress);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unless the parent fixes the cross-axis size, it is forced to the thumb's intrinsic size,
		// or to the track thickness when there is no thumb.
		if (isVertical && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(mThumbNormal != null ? mThumbNormal.getIntrinsicWidth() : mProgressHeight, MeasureSpec.EXACTLY);
		} else if (!isVertical && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mThumbNormal != null ? mThumbNormal.getIntrinsicHeight() : mProgressHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setThumbColor(int color) {
		initThumbColor(color);
		invalidate();
	}

	private void initThumbColor(int color) {
		if (mThumbNormal != null) {
			// The lighting filter multiplies each channel of the thumb image by the given colour,
			// tinting the drawable.
			mThumbNormal.setColorFilter(new LightingColorFilter(color, 1));
		}
		if (mThumbPressed != null) {
			mThumbPressed.setColorFilter(new LightingColorFilter(color, 1));
		}
	}

	public void setProgressColor(int colorBackground, int colorProgress) {
		mColorBackground = colorBackground;
		mColorProgress = colorProgress;
		invalidate();
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		this.listener = listener;
	}

	private OnProgressChangedListener listener;

	public interface OnProgressChangedListener {
		public void onProgressChanged(ColorProgressBar view, boolean fromUser, float progress);
	}

	public float getProgress() {
		return progress;
	}
}
