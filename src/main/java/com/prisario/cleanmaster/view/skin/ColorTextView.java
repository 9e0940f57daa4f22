/*
 * Recolors its text, compound drawables and/or background whenever ColorManager reports a new
 * color. Flags choose the targets; they come from XML attributes in the two-argument constructor
 * or from setColorFilterEnabled. The view registers with ColorManager on attach and unregisters on
 * detach, so only attached views receive changes.
 */
package com.prisario.cleanmaster.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.model.ColorManager;

public class ColorTextView extends TextView implements OnColorChangedListener {

	/**
	 * By default only the text is recolored; the one- and three-argument constructors read no
	 * attributes and keep these defaults.
	 */
	private boolean isTextColorFilterEnabled = true;
	private boolean isBackgroundColorFilterEnabled = false;
	private boolean isDrawableColorFilterEnabled = false;

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// obtainAttributes reads the raw values without applying a theme or style.
		TypedArray a = getResources().obtainAttributes(attrs,
				R.styleable.ColorTextView);
		// Positional indices into R.styleable.ColorTextView; an absent attribute keeps the current
		// default.
		isTextColorFilterEnabled = a.getBoolean(
				0, isTextColorFilterEnabled);
		isDrawableColorFilterEnabled = a.getBoolean(
				1, isDrawableColorFilterEnabled);
		isBackgroundColorFilterEnabled = a.getBoolean(
				2, isBackgroundColorFilterEnabled);
		// The array must not be read after recycle.
		a.recycle();
	}

	public ColorTextView(Context context) {
		super(context);
	}

	@Override
	public void onColorChanged(int color) {
		if (isTextColorFilterEnabled) {
			setTextColor(color);
		}
		if(isDrawableColorFilterEnabled) {
			// Four entries, left, top, right and bottom, with null for empty sides.
			Drawable[] drawables = getCompoundDrawables();
			for(Drawable drawable : drawables) {
				if(drawable != null) {
					// Each channel is multiplied by the color's and 1 is added to blue, so a white
					// pixel becomes the color and a black one stays nearly black.
					drawable.setColorFilter(new LightingColorFilter(color, 1));
				}
			}
		}

		if (isBackgroundColorFilterEnabled) {
			if (getBackground() != null) {
				getBackground().setColorFilter(
						new LightingColorFilter(color, 1));
			} else {
				// Later calls then find this ColorDrawable and take the filter branch.
				setBackgroundColor(color);
			}
		}
	}
	
	/**
	 * Applies from the next onColorChanged on; colors already set stay.
	 */
	public void setColorFilterEnabled(boolean textEnabled,boolean drawableEnabled, boolean backgroundEnabled) {
		isTextColorFilterEnabled = textEnabled;
		isDrawableColorFilterEnabled = drawableEnabled;
		isBackgroundColorFilterEnabled = backgroundEnabled;
	}

	@Override
	protected void onAttachedToWindow() {
		// Removing the listener on detach stops ColorManager from holding views that have left the
		// window.
		ColorManager.getInstance().addListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		ColorManager.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

}
