/*
 * Formats timestamps relative to today and tests time-of-day ranges. getTimeToString compares a
 * time with the start of today and of yesterday from getTodayZero. It adds a localized "today" or
 * "yesterday" label, or a full date, before the clock time. Other helpers give the start of the
 * month, format durations as HH:MM and test whether now lies inside a range of milliseconds since
 * midnight.
 */
package com.prisario.applocked.util;

import android.content.Context;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static String getTimeToString(Context context, long millis) {
		Locale locale = context.getResources().getConfiguration().locale;
		String timestring;

		String todaystr = context.getString(R.string.today);
		String yesterdaystr = context.getString(R.string.yesterday);

		long todaytime = getTodayZero(locale);
		// Subtracts a fixed 24 hours (86,400,000 ms) rather than stepping the calendar back one
		// day.
		long yesterdaytime = todaytime - (1000 * 60 * 60 * 24);

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				context.getString(R.string.date_format_ynd), locale);
		SimpleDateFormat timeFormat = new SimpleDateFormat(
				context.getString(R.string.date_format_hms), locale);

		// Both bounds are strict, and getTodayZero returns one second past midnight, so a time in
		// the first second of today goes to the yesterday branch.
		if (millis > todaytime) {
			timestring = todaystr + " " + timeFormat.format(new Date(millis));
		} else if (millis > yesterdaytime) {
			timestring = yesterdaystr + " " + timeFormat.format(new Date(millis));
		} else {
			timestring = dateFormat.format(new Date(millis)) + " " + timeFormat.format(new Date(millis));
		}
		return timestring;
	}

	/**
	 * get the milliseconds of today begin time
	 */
	public static long getTodayZero(Locale locale) {
	    // Uses the default time zone; the locale only affects calendar rules such as the first day
	    // of the week.
	    Calendar timezero = Calendar.getInstance(locale);
	    timezero.setTimeInMillis(System.currentTimeMillis());
	    timezero.set(Calendar.HOUR_OF_DAY, 0);
	    // Seconds are set to 1, not 0, so the result is 00:00:01.000 local time.
	    timezero.set(Calendar.SECOND, 1);
	    timezero.set(Calendar.MINUTE, 0);
	    timezero.set(Calendar.MILLISECOND, 0);
	    return timezero.getTimeInMillis();
	}
	
	/**
	 * get the milliseconds of yesterday begin time
	 */
	public static long getYesterdayZero(Locale locale){
		return (getTodayZero(locale) - (1000 * 60 * 60 * 24));
	}
	
	/**
	 * get the milliseconds of this month zero time
	 */
	public static long getMonthZero(Locale locale){
		Calendar timezero = Calendar.getInstance(locale);
	    timezero.setTimeInMillis(System.currentTimeMillis());
	    timezero.set(Calendar.HOUR_OF_DAY, 0);
	    timezero.set(Calendar.SECOND, 1);
	    timezero.set(Calendar.MINUTE, 0);
	    timezero.set(Calendar.MILLISECOND, 0);
	    // Moving to day 1 after resetting the time gives the first of this month at 00:00:01.
	    timezero.set(Calendar.DAY_OF_MONTH, 1);
	    return timezero.getTimeInMillis();
	}
	
	/**
	 * For example, 5,400,000 gives hour 1 and minute 90 % 60 = 30, so "01:30". Only single digits
	 * are padded, and hours of 100 or more keep all their digits.
	 */
	public static String longToString(int millis){
		String hourstr = String.valueOf(millis / 1000 / 60 / 60);
		String minutestr = String.valueOf(millis / 1000 / 60 % 60);
		
		if(hourstr.length() == 1)
			hourstr = "0" + hourstr;
		
		if(minutestr.length() == 1)
			minutestr = "0" + minutestr;
		
		return hourstr+":"+minutestr;
	}
	
	/**
	 * start and end are milliseconds since midnight; the current time is cut down to whole minutes
	 * before comparing.
	 */
	public static boolean compareDate(int start, int end){
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		int current_m = (hour * 60 + minute) * 60 * 1000;
		// A range that ends at or before its start is read as crossing midnight: 22:00
		// (79,200,000) to 06:00 (21,600,000) gets end 108,000,000, and a time after midnight
		// such as 02:00 (7,200,000) is moved a day on too, to 93,600,000.
		if(end <= start)
			end += (1000 * 60 * 60 * 24);
		// For 09:00 to 17:00 at 08:00, now becomes 32:00, which is past the end, so the result is
		// false.
		if(current_m < start)
			current_m += (1000 * 60 * 60 * 24);
		
		// Both ends are exclusive, so exactly the start minute returns false.
		if(current_m > start && current_m < end)
			return true;
		
		return false;
		
	}
}
