/*
 * Static helpers for the app lock: screen metrics, sending the user home, checking usage access,
 * listing launchable apps and sharing a password backup. The backup reads the password type and
 * value from PasswordModel. A pattern is rendered by PicturePwdUtil into a PNG before the share
 * sheet opens.
 */
package com.prisario.applocked.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.applocked.mode.PasswordModel;
import com.lb.library.DensityUtils;
import com.lb.library.IOUtil;
import com.lb.library.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppLockedUtil {

	public static int getScreenWidth(Context context) {
		return ScreenUtils.getScreenWidth(context);
	}

	public static int dp2px(Context context, float dp) {
		return DensityUtils.dp2px(context, dp);
	}

	public static boolean isTablet(Context context) {
		// A resource-qualified boolean, so the answer comes from whichever values folder the
		// device configuration selects.
		return context.getResources().getBoolean(R.bool.isTablet);
	}

	/**
	 * Shows the home screen.
	 */
	public static void setBackDesktop(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Needed when the context is not an activity, such as a service, or startActivity throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Android 5.0 or later, where the top app can only be read with usage access.
	 */
	public static boolean isVersionSDK5() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * True when the usage access settings screen exists, so the user can be sent there.
	 */
	@SuppressLint("InlinedApi")
	public static boolean hasUsageAccessSettings(Context context) {
		// An empty list means no activity handles the intent, and starting it would throw
		// ActivityNotFoundException.
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * True when this app has been granted usage access.
	 */
	@SuppressLint("NewApi")
	public static boolean hasUsageAccess(Context context) {
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		// checkOpNoThrow reports a denial as a mode instead of throwing; anything but
		// MODE_ALLOWED, MODE_DEFAULT included, counts as not granted.
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
		return mode == AppOpsManager.MODE_ALLOWED;
	}

	/**
	 * One entry per package that has a launcher activity, this app left out. The labels of further launcher
	 * activities of the same package are appended to its name.
	 */
	public static ArrayList<AppEntity> loadInstalledApps(Context context) {
		ArrayList<AppEntity> list = new ArrayList<AppEntity>();
		HashMap<String, AppEntity> map = new HashMap<String, AppEntity>();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Flags 0 returns every launcher activity, and one package can have several.
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo info : apps) {
			String packageName = info.activityInfo.packageName;
			// The locker never lists itself.
			if (packageName.equals(context.getPackageName())) {
				continue;
			}
			String label = String.valueOf(info.loadLabel(pm));
			// A further launcher activity of a package already seen adds its label to the existing
			// entry instead of creating a duplicate; the icon stays the first one's.
			AppEntity ent = map.get(packageName);
			if (ent != null) {
				ent.appendName(label);
			} else {
				ent = new AppEntity();
				ent.setPackageName(packageName);
				ent.setName(label);
				ent.setIcon(info.loadIcon(pm));
				map.put(packageName, ent);
				// list keeps the query order, while map only serves to find duplicates.
				list.add(ent);
			}
		}
		return list;
	}

	/**
	 * Hands the current password to the owner through the share sheet: a pattern as a picture of
	 * the grid, a PIN as text.
	 */
	public static void backupPassword(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.backup_password));
		// Any type other than the PIN type is handled as a pattern.
		if (PasswordModel.getPasswordType() == PasswordModel.PASSWORD_NUMBER) {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.number_password) + ": " + PasswordModel.getNumberPassword());
		} else {
			String password = PasswordModel.getPicturePassword();
			// With no stored pattern, nothing is shared and no chooser opens.
			if (password == null) {
				return;
			}
			// PicturePwdUtil turns the stored pattern string into a bitmap, which is written as a
			// PNG on shared storage so that the receiving app can read it.
			Bitmap bitmap = new PicturePwdUtil(context, password).createBitmap();
			File dir = new File(Environment.getExternalStorageDirectory(), "CleanMaster/backup");
			// The result of mkdirs is not checked; if the folder is missing, FileOutputStream
			// throws and the method returns without sharing.
			dir.mkdirs();
			File file = new File(dir, "pattern_password.png");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} finally {
				// Runs on both paths, so the stream is also closed before the early return.
				IOUtil.close(out);
			}
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.graphical_password));
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		// A chooser asks the user for a target each time instead of using a remembered default.
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.backup_password)));
	}
}
