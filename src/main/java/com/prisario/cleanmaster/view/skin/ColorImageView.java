/*
 * Follows the shared ColorManager while attached: it registers on attach and unregisters on
 * detach. Each colour change sets a LightingColorFilter whose multiply colour scales the image's
 * channels by the skin colour, unless the filter flag is off.
 */
package com.prisario.cleanmaster.view.skin;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prisario.cleanmaster.model.ColorManager;

/**
 * Tints its image with the skin color while the color filter is enabled, which it is by default.
 */
public class ColorImageView extends ImageView implements OnColorChangedListener {

	private boolean isColorFilterEnabled = true;

	public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorImageView(Context context) {
		super(context);
	}

	@Override
	public void onColorChanged(int color) {
		if (isColorFilterEnabled) {
			// When the filter is disabled, changes are ignored, so a cleared tint stays cleared
			// until setColorFilterEnabled(true) reapplies the current colour.
			setColorFilter(new LightingColorFilter(color, 1));
		}
	}

	/**
	 * Takes effect at once: enabling applies the current color, disabling clears the tint.
	 */
	public void setColorFilterEnabled(boolean enabled) {
		isColorFilterEnabled = enabled;
		if (enabled) {
			onColorChanged(ColorManager.getInstance().getCurrentColor());
		} else {
			clearColorFilter();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		ColorManager.getInstance().addListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the listener on detach stops colour callbacks while the view is off screen;
		// attaching adds it back.
		ColorManager.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

}
