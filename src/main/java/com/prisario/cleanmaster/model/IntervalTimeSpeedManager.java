/*
 * Sets a short timer. startTimeInfo takes the GMT+8 time three minutes from now, stores it as
 * day-of-month and minute-of-day, and sets an RTC_WAKEUP alarm that broadcasts ACTION_END at that
 * minute. The receiver registered by init gets that broadcast, unregisters itself and cancels the
 * alarm. changedTime compares the current GMT+8 minute with the stored value to tell whether that
 * time has passed. init must run on the shared instance before startTimeInfo, closeAlarmTime or
 * unRegister, because they use the context, alarm manager and receiver it sets.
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

public class IntervalTimeSpeedManager {

	private static final String ACTION_END = "ACTION_SPEED_TIME_END";
	private Context mContext;
	private static IntervalTimeSpeedManager instance;
	private AlarmManager mManager;
	private SpeedReceiver receiver;

	public static synchronized IntervalTimeSpeedManager getInstance() {
		if (instance == null) {
			instance = new IntervalTimeSpeedManager();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		mManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		receiver = new SpeedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_END);
		context.registerReceiver(receiver, filter);
	}

	public void startTimeInfo() {
			Calendar calen = Calendar.getInstance();
			calen.setTimeInMillis(System.currentTimeMillis());
			// Setting the zone after the time keeps the same instant but reads the fields in
			// GMT+8. Adding three minutes rolls the hour and day over, so 23:58 on the 6th becomes
			// 00:01 on the 7th.
			calen.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			calen.add(Calendar.MINUTE, 3);
			int day = calen.get(Calendar.DAY_OF_MONTH);
			int hour = calen.get(Calendar.HOUR_OF_DAY);
			int minuts = calen.get(Calendar.MINUTE);
			// Stored as day#minute-of-day, so 15:01 on the 6th gives "6#901". changedTime splits
			// and parses this exact form.
			MyApplication.mCleanPreference.putSpeedTimeValue(mContext, day + "#" + (hour * 60 + minuts));
			setAlarmTime(hour, minuts);
	}

	private void setAlarmTime(int hour, int minuts) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minuts);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long systemTime = System.currentTimeMillis();
		// A time already past today moves to the same minute tomorrow. In the 23:58 example,
		// today's 00:01 has passed, so the alarm lands on 00:01 the next day.
		if (systemTime > calendar.getTimeInMillis()) {
			calendar.set(Calendar.DAY_OF_YEAR,
					calendar.get(Calendar.DAY_OF_YEAR) + 1);
		}
		// Request code 0 and an equal intent give the same PendingIntent that closeAlarmTime
		// builds, so its cancel removes this alarm.
		Intent intent = new Intent(ACTION_END);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0,
				intent, 0);
		if (mManager != null) {
			mManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					sender);
		}
	}

	/**
	 * True when no deadline is stored or the current GMT+8 minute is past it. A stored next day is
	 * still ahead, so the current minute loses 1440; on any other day it gets 1440 added.
	 * Example: stored "6#1439", now 00:05 on the 7th gives 1445 > 1439, true.
	 */
	public boolean changedTime(Context context) {
		boolean result = true;
		Calendar calen = Calendar.getInstance();
		calen.setTimeInMillis(System.currentTimeMillis());
		calen.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		int endDay = calen.get(Calendar.DAY_OF_MONTH);
		int endHour = calen.get(Calendar.HOUR_OF_DAY);
		int endMinuts = calen.get(Calendar.MINUTE);
		int endTime = endHour * 60 + endMinuts;
		String speedTime = MyApplication.mCleanPreference.getSpeedTimeValue(context);
		if (speedTime != null && !speedTime.equals("")) {
			String[] sp = speedTime.split("#");
			int startDay = Integer.parseInt(sp[0]);
			int startTime = Integer.parseInt(sp[1]);
			if (endDay == startDay) {
				if (endTime > startTime) {
					return result;
				}
			} else {
				calen.add(Calendar.DATE, 1);
				endTime = calen.get(Calendar.DATE) == startDay ? endTime - 24 * 60 : endTime + 24 * 60;
				if (endTime > startTime) {
					return result;
				}
			}
			result = false;
		}

		return result;
	}

	public void unRegister() {
		if(receiver != null){
			mContext.unregisterReceiver(receiver);
		}
	}
	
	class SpeedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_END)){
				unRegister();
				closeAlarmTime();
			}
		}
		
	}
	
	public void closeAlarmTime(){
		Intent intent = new Intent(ACTION_END);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0,
				intent, 0);
		if (mManager != null) {
			mManager.cancel(sender);
		}
	}

}
