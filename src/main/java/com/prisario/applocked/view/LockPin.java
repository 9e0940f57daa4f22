/*
 * A PIN key that adds nothing to ColorImageView beyond the two-argument constructor that layout
 * inflation calls.
 */
package com.prisario.applocked.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.cleanmaster.view.skin.ColorImageView;

/**
 * One key of the PIN pad; its image is a pressed-state selector set by the lock screen.
 */
public class LockPin extends ColorImageView {

	public LockPin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
