/*
 * Records a deadline three minutes ahead in the fixed GMT+8 zone and schedules a wake-up broadcast
 * for it. init must run first, as it keeps the context, gets the alarm service and registers the
 * receiver. startTimeInfo stores the deadline as "day#minute" through
 * MyApplication.mCleanPreference and sets the alarm; changedTime compares the current time with
 * that string only. unRegister and closeAlarmTime are public, and the receiver calls both when the
 * broadcast arrives.
 */
package com.prisario.cleanmaster.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prisario.MyApplication;

import java.util.Calendar;
import java.util.TimeZone;

public class IntervalTimeCoolingManager {

	private CoolingReceiver receiver;
	/**
	 * Used for both the alarm intent and the receiver filter, so the fired broadcast reaches
	 * CoolingReceiver and the cancel matches the alarm.
	 */
	private static final String ACTION_END = "ACTION_COOLING_TIME_END";

	private Context mContext;
	private AlarmManager mManager;
	private static IntervalTimeCoolingManager instance;

	public synchronized static IntervalTimeCoolingManager getInstance() {
		if (instance == null) {
			instance = new IntervalTimeCoolingManager();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		mManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		receiver = new CoolingReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_END);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * At 14:20 on the 12th this stores "12#863" (14*60+23) and asks for an alarm at 14:23; with
	 * seconds dropped the wait can be a little under three minutes.
	 */
	public void startTimeInfo() {
		Calendar calen = Calendar.getInstance();
		calen.setTimeInMillis(System.currentTimeMillis());
		calen.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calen.add(Calendar.MINUTE, 3);
		int day = calen.get(Calendar.DATE);// 当前日
		int hour = calen.get(Calendar.HOUR_OF_DAY);
		int minuts = calen.get(Calendar.MINUTE);
		MyApplication.mCleanPreference.putCoolingTimeValue(mContext, day + "#" + (hour * 60 + minuts));
		setAlarmTime(hour, minuts);
	}

	/**
	 * Puts today's GMT+8 date at the given time with seconds cleared; from 23:58 the target is
	 * 00:01, already past on today's date, so the next-day branch moves it to tomorrow.
	 */
	private void setAlarmTime(int hour, int minuts) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minuts);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long systemTime = System.currentTimeMillis();
		long selectTime = calendar.getTimeInMillis();
		if (systemTime > selectTime) {
			//  如果当前时间大于设置的时间，那么就从第二天的设置时间开始
			calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
		}
		Intent intent = new Intent(ACTION_END);
		// Request code 0 and this action make closeAlarmTime's PendingIntent equal to this one;
		// setting again replaces the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		if (mManager != null) {
			mManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		}
	}

	/**
	 * Returns true when nothing is stored or the stored minute has passed. A stored next day
	 * is still ahead, so 1440 is taken off the current minute; on any other day 1440 is added:
	 * stored "5#1438" at 00:01 on the 6th gives 1441 > 1438. A stored value without
	 * "#" throws.
	 */
	public boolean changedTime(Context context) {
		boolean result = false;
		Calendar calen = Calendar.getInstance();
		calen.setTimeInMillis(System.currentTimeMillis());
		calen.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		int endDay = calen.get(Calendar.DATE);
		int endHour = calen.get(Calendar.HOUR_OF_DAY);
		int endMinuts = calen.get(Calendar.MINUTE);
		int endTime = endHour * 60 + endMinuts;
		String str = MyApplication.mCleanPreference.getCoolingTimeValue(context);
		if (str == null || str.equals("")) {
			result = true;
		} else {
			// sp[0] holds the day of month and sp[1] the minute of day written by startTimeInfo.
			String[] sp = str.split("#");
			int startDay = Integer.parseInt(sp[0]);
			int startTime = Integer.parseInt(sp[1]);
			if (endDay == startDay) {
				if (endTime > startTime) {
					result = true;
				}
			} else {
				// Advances calen a day only to test whether the stored day is tomorrow; endTime
				// still counts today's minutes.
				calen.add(Calendar.DATE, 1);
				endTime = calen.get(Calendar.DATE) == startDay ? endTime - 24 * 60 : 24 * 60 + endTime;
				if (endTime > startTime) {
					result = true;
				}
			}
		}
		return result;
	}

	public void unRegister() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
	}

	/**
	 * Rebuilds the same PendingIntent as setAlarmTime, so cancel removes that alarm even when
	 * called before it fires.
	 */
	public void closeAlarmTime() {
		Intent intent1 = new Intent(ACTION_END);
		PendingIntent sender1 = PendingIntent.getBroadcast(mContext, 0, intent1, 0);
		if (mManager != null) {
			mManager.cancel(sender1);
		}
	}
	
	class CoolingReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_END)) {
				unRegister();
				closeAlarmTime();
			}
		}
	}
	
	

}
