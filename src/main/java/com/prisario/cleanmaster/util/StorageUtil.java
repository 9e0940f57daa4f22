/*
 * Turns byte counts and megabyte counts into a number with a unit, either as text or as a
 * StorageSize value and suffix, stepping by 1024. It also reads the external storage's total and
 * free bytes through StatFs.
 */
package com.prisario.cleanmaster.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.prisario.cleanmaster.entity.SDCardInfo;
import com.prisario.cleanmaster.entity.StorageSize;
import com.prisario.filemanager.util.Util;

public class StorageUtil {

	private static final long KB = 1024;
	private static final long MB = KB * 1024;
	private static final long GB = MB * 1024;

	/**
	 * Bytes as text with a 1024-based unit, for example "1.5 KB", "150 MB" or "2.0 GB".
	 */
	public static String convertStorage(long size) {
		return Util.convertStorage(size);
	}

	/**
	 * A size in MB as text: "500 MB" below 1024, otherwise GB with one decimal.
	 */
	public static String convertStorageMB(long size) {
		// The input here is already in MB, so KB (1024) serves as the MB-to-GB step: 1536 gives
		// "1.5 GB" and 1023 gives "1023 MB". String.format uses the default locale, so the decimal
		// mark may be a comma.
		if (size >= KB) {
			return String.format("%.1f GB", (float) size / KB);
		}
		return size + " MB";
	}

	/**
	 * Bytes as a number below 1024 and its unit, one of "B", "KB", "MB" or "GB".
	 */
	public static StorageSize convertStorageSize(long size) {
		StorageSize sto = new StorageSize();
		// The largest unit is tested first, so 1536 bytes fails the GB and MB tests and becomes
		// 1.5 with "KB".
		if (size >= GB) {
			sto.value = (float) size / GB;
			sto.suffix = "GB";
		} else if (size >= MB) {
			sto.value = (float) size / MB;
			sto.suffix = "MB";
		} else if (size >= KB) {
			sto.value = (float) size / KB;
			sto.suffix = "KB";
		} else {
			sto.value = size;
			sto.suffix = "B";
		}
		return sto;
	}

	/**
	 * A size in MB as a number and its unit: "MB" below 1024, otherwise "GB".
	 */
	public static StorageSize convertStorageSizeMB(long size) {
		StorageSize sto = new StorageSize();
		if (size >= KB) {
			sto.value = (float) size / KB;
			sto.suffix = "GB";
		} else {
			sto.value = size;
			sto.suffix = "MB";
		}
		return sto;
	}

	/**
	 * Total and free bytes of the external storage. Both stay 0 when it is not mounted.
	 */
	public static SDCardInfo getSDCardInfo(Context context) {
		SDCardInfo info = new SDCardInfo();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize = stat.getBlockSize();
			// blockSize is a long, so the int block counts are multiplied in long arithmetic.
			info.total = stat.getBlockCount() * blockSize;
			info.free = stat.getAvailableBlocks() * blockSize;
		}
		return info;
	}
}
