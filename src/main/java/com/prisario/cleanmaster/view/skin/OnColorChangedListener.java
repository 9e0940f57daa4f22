/*
 * Callback taking a new color as an int; ColorTextView implements it.
 */
package com.prisario.cleanmaster.view.skin;

public interface OnColorChangedListener {
	void onColorChanged(int color);
}
