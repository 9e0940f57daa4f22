/*
 * Formatting helpers: a millisecond time as a local calendar date, and an HSB triple as an opaque
 * ARGB colour through Color.HSVToColor.
 */
package com.prisario.cleanmaster.util;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * The date of a time in milliseconds, for example "2016-03-21".
	 */
	public static String getTime(long time) {
		// A fresh formatter is made on each call, as SimpleDateFormat is not thread-safe; the
		// device's time zone decides the day.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * An opaque colour from hue in degrees (past 360 wraps round, 363 is 3) and saturation and
	 * brightness from 0 to 1.
	 */
	public static int hsb2rgb(float hue, float saturation, float brightness) {
		return Color.HSVToColor(new float[] { hue % 360, saturation, brightness });
	}
}
