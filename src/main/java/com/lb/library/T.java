/*
 * Shows a toast; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.lb.library;

import android.content.Context;
import android.widget.Toast;

public class T
{
	public static void show(Context context, String msg, int duration)
	{
		Toast.makeText(context, msg, duration).show();
	}
}
