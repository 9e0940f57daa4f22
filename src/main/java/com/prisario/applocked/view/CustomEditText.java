/*
 * Touches over the right-hand compound drawable act as a button and never reach the text field;
 * all other touches are handled by the EditText as usual.
 */
package com.prisario.applocked.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText whose right compound drawable is a cancel button. A tap on it reports whether the
 * text was already empty.
 */
public class CustomEditText extends EditText {
	private OnCancelClickListener listener;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCancelClickListener(OnCancelClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 of getCompoundDrawables is the right drawable; it is null when none is set, and
		// every touch then goes to the EditText.
		Drawable cancel = getCompoundDrawables()[2];
		// The hit area is a full-height strip from the drawable's left edge to the view's right
		// edge, right padding included.
		if (cancel != null && event.getX() >= getWidth() - getPaddingRight() - cancel.getBounds().width()) {
			if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
				// Fires only on ACTION_UP; the flag is true when the field was already empty at
				// that moment.
				listener.onCancelClicked(getText().length() == 0);
			}
			// Every event in the strip is consumed, DOWN included, so the gesture stays here and
			// the cursor does not move.
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnCancelClickListener {
		void onCancelClicked(boolean isFinished);
	}
}
