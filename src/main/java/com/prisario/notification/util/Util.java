/*
 * Static helpers for a notification feature, sharing no state. They check whether this app is an
 * enabled notification listener and open the listener settings screen. They list launchable user
 * apps as AppEntity items and load app icons. They render a view off screen into a bitmap of a
 * given size, and save a bitmap as a PNG under external storage, returning its path.
 */
package com.prisario.notification.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.prisario.notification.entity.AppEntity;
import com.lb.library.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Util
{
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	/**
	 * 判断提示消息权限
	 */
	public static boolean isNotificationEnabled(final Context context)
	{
		String pkgName = context.getPackageName();
		// The setting is a colon-joined list of flattened component names, such as
		// "pkg/.Service:other/.Svc"; any entry from this package counts, whatever its class.
		final String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
		if (!TextUtils.isEmpty(flat))
		{
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++)
			{
				// Entries that cannot be parsed give null and are skipped.
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null)
				{
					if (TextUtils.equals(pkgName, cn.getPackageName()))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 跳转至通知权限界面
	 */
	public static void openNotificationAccess(Context context)
	{
		Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		// Checking first avoids an exception on devices with no such screen; then it only logs.
		if (i.resolveActivity(context.getPackageManager()) != null)
		{
			context.startActivity(i);
		} else
		{
			L.e("Util", "openNotificationAccess：没有该通知权限界面");
		}
	}

	public static List<AppEntity> getInstalledApps(Context context)
	{
		List<AppEntity> list = new ArrayList();
		Intent mainIntent = new Intent("android.intent.action.MAIN", null);
		mainIntent.addCategory("android.intent.category.LAUNCHER");
		PackageManager pm = context.getPackageManager();
		// One ResolveInfo per launcher activity, so an app with two launcher activities is added
		// twice.
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);
		if ((apps == null) || (apps.size() == 0))
		{
			return list;
		}
		for (ResolveInfo app : apps)
		{
			ApplicationInfo applic = app.activityInfo.applicationInfo;
			// Skips this app and system apps; the masked flags are either zero or the flag bit, so
			// "<= 0" means not a system app.
			if ((applic != null) && (!context.getPackageName().equals(applic.packageName)) && ((applic.flags & ApplicationInfo.FLAG_SYSTEM) <= 0))
			{
				AppEntity entity = new AppEntity();
				entity.icon = applic.loadIcon(pm);
				entity.name = applic.loadLabel(pm).toString();
				entity.packageName = applic.packageName;
				entity.isChecked = false;
				list.add(entity);
			}
		}
		return list;
	}

	public static Drawable getAppIcon(Context context, String currentPkg)
	{
		Drawable drawable = null;
		try
		{
			PackageManager pm = context.getPackageManager();
			// A missing package is caught, and null is returned.
			ApplicationInfo info = pm.getApplicationInfo(currentPkg, 0);
			drawable = info.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return drawable;
	}

	public static Bitmap getNotificationBitmap(View rootView, int width, int height)
	{
		if (rootView == null)
			return null;
		// Clearing focus and pressed state keeps highlight states out of the rendered image.
		rootView.clearFocus();
		rootView.setPressed(false);
		// EXACTLY specs force the view to the given size, such as 720 by 128, and layout then
		// places it at the origin.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		rootView.measure(widthSpec, heightSpec);
		rootView.layout(0, 0, width, height);
		rootView.setBackgroundColor(Color.WHITE);// 背景
		rootView.setDrawingCacheEnabled(true);
		Bitmap cacheBitmap = rootView.getDrawingCache();
		// The drawing cache can be null, for example when the size is zero.
		if (cacheBitmap == null)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		rootView.destroyDrawingCache();
		return bitmap;
	}

	@SuppressLint("SimpleDateFormat")
	public static String saveNotificationBitmap(Bitmap bitmap)
	{
		String folder = Environment.getExternalStorageDirectory() + "/CleanMaster/notification_cache/";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// Names have one-second resolution, so a second save in the same second gets the suffix
		// "_1", the next "_2", and so on.
		String fileName = "IMG_" + format.format(new Date());
		File dir = new File(folder);
		if (!dir.exists())
			dir.mkdirs();
		String name = fileName;
		// The loop stops at the first free name, so the exists check below only catches a file
		// created in between.
		for (int i = 1; new File(dir, fileName).exists(); i++)
			fileName = name + "_" + i;
		File file = new File(dir, fileName);
		if (file.exists())
		{
			return null;
		} else
		{
			try
			{
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 90 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
			L.e("Util", "saveBitmap：" + folder + fileName);
			// Returns the full path of the written file, or null on any failure above.
			return folder + fileName;
		}
	}
}
