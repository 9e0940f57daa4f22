/*
 * HH gives a 24-hour clock. A new formatter is made per call, as SimpleDateFormat is not
 * thread-safe.
 */
package com.prisario.notification.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * Time of day as hours and minutes, e.g. "09:05".
	 */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}
