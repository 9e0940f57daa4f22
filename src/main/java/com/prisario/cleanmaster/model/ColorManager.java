/*
 * Keeps the current skin color and pushes changes to registered listeners through a lazily created
 * single instance. init must run before setSkinColor, since it loads the stored color and the
 * color array that positions index into. setSkinColor notifies listeners only when the chosen
 * color differs from the current one.
 */
package com.prisario.cleanmaster.model;

import android.content.Context;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.view.skin.OnColorChangedListener;

import java.util.ArrayList;
import java.util.List;

public class ColorManager {
	public final static int DEFAULT_COLOR = 0xFF2C5AA9;

	private static ColorManager instance;

	private final List<OnColorChangedListener> listeners = new ArrayList<OnColorChangedListener>();
	private int mCurrentColor = DEFAULT_COLOR;
	private int[] mColorArray;

	public static ColorManager getInstance() {
		if (instance == null) {
			instance = new ColorManager();
		}
		return instance;
	}

	public void init(Context context) {
		mCurrentColor = MyApplication.mCleanPreference.getSkinColorValue();
		mColorArray = context.getResources().getIntArray(R.array.clean_color_array);
	}

	public int getCurrentColor() {
		return mCurrentColor;
	}

	public int[] getSkinColor(Context context) {
		return mColorArray;
	}

	/**
	 * position must lie within the array loaded by init, or the lookup throws an index exception.
	 */
	public void setSkinColor(int position) {
		int color = mColorArray[position];
		if (mCurrentColor != color) {
			mCurrentColor = color;
			notifyColorChanged(color);
		}

	}

	private void notifyColorChanged(int color) {
		for (OnColorChangedListener listener : listeners) {
			if (listener != null) {
				listener.onColorChanged(color);
			}
		}
	}

	/**
	 * A new listener gets the current color at once, so it starts in sync; null and already added
	 * listeners are skipped.
	 */
	public void addListener(OnColorChangedListener listener) {
		if (!listeners.contains(listener) && listener != null) {
			listener.onColorChanged(mCurrentColor);
			listeners.add(listener);
		}
	}

	public void removeListener(OnColorChangedListener listener) {
		listeners.remove(listener);
	}

}
