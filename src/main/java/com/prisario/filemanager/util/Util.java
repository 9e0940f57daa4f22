/*
 * Formats a byte count as a short readable size, using 1024-based units.
 */
package com.prisario.filemanager.util;

public class Util {
	
	public static String convertStorage(long size) {
		
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			// Values above 100 drop the decimal: 150 MB gives "150 MB", while 1536 bytes gives
			// "1.5 KB".
			return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else
			return String.format("%d B", size);
	}
}
