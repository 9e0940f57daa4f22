/*
 * Schedules and cancels a one-shot broadcast with the ACTION_END action, set to fire 48 hours
 * after it is requested. The shared instance from getInstance must first get a Context through
 * init, because scheduling and cancelling both build their PendingIntent from it. Both build an
 * equal PendingIntent (same action, request code 0), so closeAlarmTime matches the alarm that
 * startTimeInfo set, and a second startTimeInfo moves the alarm instead of adding another.
 */
package com.prisario.cleanmaster.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationManage {
	public static final String ACTION_END = "BOMB_MESSAGE";
	private static NotificationManage instance;
	private Context mContext;
	private AlarmManager mManager;

	public NotificationManage(){
		
	}
	
	/**
	 * Creates the shared instance on first use; synchronized so two threads calling first at once
	 * cannot both create one.
	 */
	public static synchronized NotificationManage getInstance() {
		if (instance==null) {
			instance=new NotificationManage();
		}
		return instance;
	}
	
	public void init(Context c) {
		mContext=c;
		mManager=(AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
	}
	
	public void startTimeInfo() {
		long time=System.currentTimeMillis();
		//时间是两天，当前时间加两天  
        time += 1000*60 * 60 * 48;  
        this.setAlarmTime(time); 
	}
	
	  /**设置警报的时间 
     * @param timeInMillis*/  
    private void setAlarmTime(long timeInMillis) {  
        Intent intent = new Intent(ACTION_END);  
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0,  
                intent, 0);  
         // Without init, mManager is null and nothing is scheduled.
         if (mManager != null) {  
        	 // 如果之前已经设置过，该PendingIntent对应的闹铃将被替换
        	 mManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
         }  
    }  
    
    /** 
     * 取消定时 
     */  
     public void closeAlarmTime() {  
         Intent intent = new Intent(ACTION_END);  
         PendingIntent sender = PendingIntent.getBroadcast(mContext, 0,  
                 intent, 0);  
         if (mManager != null)  
            mManager.cancel(sender);  
     }  
}
