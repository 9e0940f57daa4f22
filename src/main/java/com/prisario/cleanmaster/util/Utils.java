/*
 * Formats a minute count as localized hour and minute text, and recompresses an image file in
 * place as JPEG. compressBmpToFile decodes the file with getBitmap and lowers JPEG quality until
 * the bytes fit a size limit. It writes them to a sibling temporary file, removes the original,
 * and then renames the temporary file onto the original path. It tries to remove the original
 * through deleteFile's media store row first and falls back to a plain file delete.
 */
package com.prisario.cleanmaster.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.lb.library.IOUtil;
import com.lb.library.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Utils {

	/**
	 * Splits the value into whole hours and leftover minutes, dropping fractions and sign. For
	 * example 135.5 gives 2 hours plus 15 minutes, and -135.5 gives the same. When both parts are
	 * zero, as for 0.5, the result is "0" plus the minutes label, so it is never empty.
	 */
	public static String formatMinutes(Context context, float tempMinute) {
		String backHours = "";
		String backMinutes = "";
		int hours = (int) Math.abs(tempMinute / 60);
		int minutes = (int) Math.abs(tempMinute % 60);
		if (hours > 0) {
			backHours = hours + context.getString(R.string.hours);
		}
		if (minutes > 0) {
			backMinutes = minutes + context.getString(R.string.minutes);
		}
		if ("".equals(backHours + backMinutes)) {
			return 0 + context.getString(R.string.minutes);
		} else {
			return backHours + backMinutes;
		}
	}

	/**
	 * Decodes at full resolution (sample size 1) with RGB_565, which uses two bytes per pixel.
	 * Returns null for a null or empty path, or when decoding fails.
	 */
	private static Bitmap getBitmap(String path) {
		Bitmap bm = null;
		if (path != null && !"".equals(path)) {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = false;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inSampleSize = 1;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			bm = BitmapFactory.decodeFile(path, newOpts);
		}
		return bm;
	}

	public static boolean compressBmpToFile(Context context, String srcPath) {
		boolean result = false;
		Bitmap bmp = getBitmap(srcPath);
		if (bmp != null) {
			// The limit is the smaller of 1.5 MiB and one 48th of the RGB_565 byte count w*h*2.
			// For example a 1200x1600 image allows 3,840,000 / 48 = 80,000 bytes.
			int maxLength = 1024 * 1536;
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			maxLength = Math.min(maxLength, w * h * 2 / 48);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality starts at 40 and drops by 5. If quality 0 is still over the limit, the loop
			// breaks and keeps that quality-0 output.
			int options = 40;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
			while (baos.toByteArray().length > maxLength) {
				options -= 5;
				if (options < 0) {
					break;
				}
				baos.reset();
				bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}
			// The bytes go to srcPath plus "temp" first, so the original is only removed once the
			// write has not thrown.
			File tempFile = new File(srcPath + "temp");
			com.lb.library.FileUtil.createFile(tempFile.getAbsolutePath(), true);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(tempFile.getAbsolutePath());
				fos.write(baos.toByteArray());
				fos.flush();
				File oldFile = new File(srcPath);
				// result becomes true only when one of the two removal paths succeeds and the
				// rename then succeeds as well. Otherwise the temporary file stays beside the
				// original.
				if (deleteFile(context, oldFile.getAbsolutePath())) {
					if (tempFile.renameTo(oldFile)) {
						result = true;
					}
				} else if (oldFile.delete()) {
					if (tempFile.renameTo(oldFile)) {
						result = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				L.e("compressBmpToFile", "压缩图片异常");
			} finally {
				IOUtil.close(baos);
				IOUtil.close(fos);
			}
		}
		return result;
	}

	/**
	 * Marks the rows whose DATA column equals path as images, then deletes those rows. It returns
	 * true only if both the update and the delete affect at least one row.
	 */
	private static boolean deleteFile(Context context, String path) {
		boolean retValue = false;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		ContentResolver resolver = context.getContentResolver();
		Uri uri = MediaStore.Files.getContentUri("external");
		if (resolver.update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[] { path }) > 0) {
			if (resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { path }) > 0) {
				retValue = true;
			}
		}
		return retValue;
	}
}
