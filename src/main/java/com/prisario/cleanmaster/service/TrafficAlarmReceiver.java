/*
 * Refreshes the stored total traffic and the per-app traffic each time an alarm broadcast arrives.
 * setAlarmReceiver schedules a repeating wake-up for the next 23:59, and cancelAlarm removes it.
 * Both build the same PendingIntent through createPendingIntent, so the cancel matches the alarm
 * that was set.
 */
package com.prisario.cleanmaster.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.prisario.cleanmaster.model.TrafficModel;
import com.lb.library.L;

import java.util.Calendar;
import java.util.TimeZone;

public class TrafficAlarmReceiver extends BroadcastReceiver {
		
	@Override
	public void onReceive(Context context, Intent intent) {
		L.e("TrafficAlarmReceiver","onReceive");
		// The total traffic is updated first, then the per-app traffic, both with false.
		TrafficModel.getInstance().updateTraffic(false);
		TrafficModel.getInstance().updateAppTraffic(context, false);
	}
	//每天23:59同步Traffic
	public static void setAlarmReceiver(Context context){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = createPendingIntent(context);
		// Clears any earlier alarm for this PendingIntent before scheduling, so repeated calls
		// leave a single alarm.
		am.cancel(sender);
		
		long firstTime = SystemClock.elapsedRealtime();
		long systemTime = System.currentTimeMillis();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getDefault());
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long selectTime = calendar.getTimeInMillis();
		//如果选择的闹钟时间小于系统时间，则将天数+1
		if (systemTime > selectTime) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			selectTime = calendar.getTimeInMillis();
		}
		// The wall-clock delay is added to the elapsed-realtime clock; at 22:00 it is 7,140,000
		// ms, and the alarm then repeats every 86,400,000 ms without following later clock
		// changes.
		long time = selectTime - systemTime;
		firstTime += time;
		
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 60 * 60 * 24, sender);
	}

	public static void cancelAlarm(Context context){
		PendingIntent sender = createPendingIntent(context);
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mAlarmManager.cancel(sender);
	}
	
	/**
	 * An explicit intent with request code 0 and no flags yields a matching PendingIntent on every
	 * call.
	 */
	public static PendingIntent createPendingIntent(Context context){
		Intent intent = new Intent(context, TrafficAlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				0);
		return sender;
	}
}
