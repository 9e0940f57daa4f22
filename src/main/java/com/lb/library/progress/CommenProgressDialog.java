/*
 * Keeps one ProgressDialog per activity in a static WeakHashMap, creating it on the first show and
 * dropping it on dismiss.
 */
package com.lb.library.progress;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A modal loading dialog, at most one per activity.
 */
public class CommenProgressDialog
{
	private static final Map<Activity, ProgressDialog> sDialogs = new WeakHashMap<Activity, ProgressDialog>();

	/**
	 * A dialog already open in the activity is reused and takes the new message.
	 */
	public static void showProgressDialog(Activity activity, String message)
	{
		ProgressDialog dialog = sDialogs.get(activity);
		if (dialog == null)
		{
			dialog = new ProgressDialog(activity);
			// Back and touches outside do not close it, so only dismissDialogInActivity does.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			sDialogs.put(activity, dialog);
		}
		dialog.setMessage(message);
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * Does nothing when no dialog is open.
	 */
	public static void dismissDialogInActivity(Activity activity)
	{
		// Removed from the map even when it is not showing, so the next show builds a new dialog.
		ProgressDialog dialog = sDialogs.remove(activity);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
