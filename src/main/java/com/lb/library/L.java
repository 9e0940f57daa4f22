/*
 * Thin wrappers over android.util.Log; the one-argument error call logs under TAG.
 */
package com.lb.library;

import android.util.Log;

public class L
{
	private static final String TAG = "L";

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void e(String msg)
	{
		Log.e(TAG, msg);
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}
}
