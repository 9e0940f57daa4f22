/*
 * Touch events build an ordered list of distinct grid points. onDraw renders lines and dots from
 * that list, and on finger-up the list is reported as a digit string or as a too-short count. The
 * grid is a centred square of three cells per side, fitted to the smaller view dimension, and hit
 * tests and drawing share the same point geometry. The host sets error display, hidden trail and
 * touch input through the public methods and resets with clearPassword.
 */
package com.prisario.applocked.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.cleanmaster.model.ColorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 pattern grid. Points are numbered 0 to 8 row by row, and the password is their digits in
 * drawing order. A pattern of fewer than four points goes to onPwdShortOrLong instead of
 * onComplete.
 */
public class LockPattern extends View {
	/**
	 * Patterns with fewer points go to onPwdShortOrLong.
	 */
	private static final int MIN_POINTS = 4;
	private static final int COLOR_DEFAULT = 0xff888888;
	private static final int COLOR_ERROR = 0xffff0000;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> mSelected = new ArrayList<Integer>();
	private OnCompleteListener listener;
	private boolean isHideLocus;
	private boolean isTouchEnable = true;
	/**
	 * Set by passwordError and kept until clearPassword or the next touch down.
	 */
	private boolean isError;
	/**
	 * True from ACTION_DOWN until ACTION_UP; MOVE and UP are ignored while it is false.
	 */
	private boolean isDrawing;
	/**
	 * Last finger position, where the line from the last selected point ends while drawing.
	 */
	private float mMoveX, mMoveY;

	public LockPattern(Context context) {
		super(context);
	}

	public LockPattern(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Hidden, the trail and the touched points are not shown, except in the error state.
	 */
	public void isHideLocus(boolean hide) {
		isHideLocus = hide;
		invalidate();
	}

	public void isTouchEnable(boolean enable) {
		isTouchEnable = enable;
	}

	public void passwordError() {
		isError = true;
		invalidate();
	}

	public void clearPassword() {
		mSelected.clear();
		isError = false;
		isDrawing = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// UNSPECIFIED carries no usable size, so the other side is copied to keep the grid square.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			w = h;
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			h = w;
		}
		int size = Math.min(w, h);
		// A side given EXACTLY keeps its size; otherwise both take the smaller one, so AT_MOST
		// 1080 by AT_MOST 1500 gives 1080×1080.
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? w : size,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? h : size);
	}

	private float getCell() {
		// A third of the shorter side, so the grid always fits; a 1080×1500 view gives cells of
		// 360.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float getPointX(int index) {
		// Centres the grid horizontally, and the column is index % 3; in a 1080-wide view, point 5
		// is at x = 0 + 360 × 2.5 = 900.
		return (getWidth() - getCell() * 3) / 2 + getCell() * (index % 3 + 0.5f);
	}

	private float getPointY(int index) {
		// The row is index / 3; in a 1080×1500 view the top margin is (1500 − 1080) / 2 = 210, so
		// point 5 is at y = 210 + 360 × 1.5 = 750.
		return (getHeight() - getCell() * 3) / 2 + getCell() * (index / 3 + 0.5f);
	}

	private int findPoint(float x, float y) {
		// The hit radius is a third of a cell, so neighbouring circles never overlap and at most
		// one point matches.
		float radius = getCell() / 3;
		for (int i = 0; i < 9; i++) {
			float dx = x - getPointX(i);
			float dy = y - getPointY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the parent handle the touch instead.
		if (!isTouchEnable) {
			return false;
		}
		mMoveX = event.getX();
		mMoveY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new stroke starts from an empty pattern and clears any error display.
				clearPassword();
				isDrawing = true;
				addPoint(mMoveX, mMoveY);
				break;
			case MotionEvent.ACTION_MOVE:
				// Skips moves of a gesture that began while touch was off or was cancelled.
				if (isDrawing) {
					addPoint(mMoveX, mMoveY);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isDrawing) {
					isDrawing = false;
					onFinish();
				}
				break;
			// A cancelled gesture reports nothing.
			case MotionEvent.ACTION_CANCEL:
				clearPassword();
				break;
		}
		// Redraws on every event so the trail follows the finger.
		invalidate();
		return true;
	}

	private void addPoint(float x, float y) {
		int index = findPoint(x, y);
		// A point counts once, and crossing it again is ignored; only the point under the finger
		// is tested, so a point passed between two others is not added.
		if (index != -1 && !mSelected.contains(index)) {
			mSelected.add(index);
		}
	}

	private void onFinish() {
		// With no listener, the finished pattern simply stays on screen.
		if (mSelected.isEmpty() || listener == null) {
			return;
		}
		if (mSelected.size() < MIN_POINTS) {
			listener.onPwdShortOrLong(mSelected.size());
		} else {
			StringBuilder password = new StringBuilder();
			// Each index is one digit, so there is one character per point: an L drawn from the
			// top-left down and then right gives "03678".
			for (int index : mSelected) {
				password.append(index);
			}
			listener.onComplete(password.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getCell();
		// Errors are always shown, even when the trail is hidden.
		boolean showLocus = !isHideLocus || isError;
		// Outside the error state, the colour comes from the shared ColorManager and is read on
		// every draw.
		int color = isError ? COLOR_ERROR : ColorManager.getInstance().getCurrentColor();

		if (showLocus && !mSelected.isEmpty()) {
			mPaint.setStyle(Paint.Style.STROKE);
			// Line width scales with the grid: 360-pixel cells give 18-pixel lines.
			mPaint.setStrokeWidth(cell / 20);
			mPaint.setColor(color);
			for (int i = 1; i < mSelected.size(); i++) {
				canvas.drawLine(getPointX(mSelected.get(i - 1)), getPointY(mSelected.get(i - 1)),
						getPointX(mSelected.get(i)), getPointY(mSelected.get(i)), mPaint);
			}
			// The line to the finger is drawn only while a gesture is in progress.
			if (isDrawing) {
				int last = mSelected.get(mSelected.size() - 1);
				canvas.drawLine(getPointX(last), getPointY(last), mMoveX, mMoveY, mPaint);
			}
		}

		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 9; i++) {
			boolean selected = showLocus && mSelected.contains(i);
			mPaint.setColor(selected ? color : COLOR_DEFAULT);
			// Selected dots are larger, cell/6 against cell/10, which for 360-pixel cells is a
			// radius of 60 against 36 pixels.
			canvas.drawCircle(getPointX(i), getPointY(i), selected ? cell / 6 : cell / 10, mPaint);
		}
	}

	public interface OnCompleteListener {
		void onComplete(String password);

		/**
		 * Called here only with a count below MIN_POINTS.
		 */
		void onPwdShortOrLong(int pwdLength);
	}
}
