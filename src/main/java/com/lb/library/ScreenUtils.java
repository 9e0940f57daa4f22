/*
 * Reads the screen size in pixels and the status bar height from the context's resources.
 */
package com.lb.library;

import android.content.Context;

public class ScreenUtils
{
	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 0 when the platform has no status_bar_height dimen.
	 */
	public static int getStatusHeight(Context context)
	{
		// Looked up by name in the platform's own package; getIdentifier returns 0 when no such
		// resource exists, which gives the fallback below.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
