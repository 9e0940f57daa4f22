/*
 * Bound service that follows the battery level and estimates the remaining time from it. A
 * receiver registered in onCreate stores each battery-changed level, and calculateTime scales that
 * level by factors read from SystemServiceManager plus the current share of used memory. Local
 * clients get the instance through PowerBinder and may register OnCleanListeners, which
 * notifyCleanEnd calls with a time value.
 */
package com.prisario.cleanmaster.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;

import com.prisario.cleanmaster.util.SystemServiceManager;

import java.util.LinkedList;
import java.util.List;

public class PowerObserverService extends Service {

	/**
	 * Holds 0 until the first battery-changed broadcast reaches the receiver.
	 */
	private int mElectricityLevel;
	private PowerReceiver mReceiver;
	private PowerBinder mBinder = new PowerBinder();
	private List<OnCleanListener> mListeners = new LinkedList<OnCleanListener>();
	/**
	 * Static, so the ring status seen by the last calculateTime call is shared by every instance;
	 * it starts at 0.
	 */
	private static int cacheVibring;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mReceiver = new PowerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mReceiver, filter);
	}

	@SuppressLint("NewApi")
	private float getMemoryUsedPercent() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return (float) ((double) (memoryInfo.totalMem - memoryInfo.availMem)
				/ memoryInfo.totalMem);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public int getmElectricityLevel() {
		return mElectricityLevel;
	}

	
	/**
	 * Every adjustment is a multiple of the battery level added to a base of 11.6 minutes per
	 * level point: at level 50 the base is 580, and Wi-Fi on subtracts 70, giving 510.
	 */
	public float calculateTime() {
		int level = mElectricityLevel;
		float tempMinute = level * 11.6f;
		if(SystemServiceManager.getInstance().getWifiStatus()){			
			tempMinute -= level * 1.4f;
		}
		else{
			tempMinute += level * 1.4f;
		}
		
		int screenMode = SystemServiceManager.getInstance().getScreenBrightnessMode();
		int screenNumber = SystemServiceManager.getInstance().getScreenBrightness();
		// Mode 1 adds; otherwise a brightness of 0–85, 86–170 or above 170 subtracts a growing
		// amount, and a negative value changes nothing.
		if(screenMode == 1){
			tempMinute += level * 1.58f;
		}
		else{
			if(screenNumber >= 0 && screenNumber <= 85){
				tempMinute -= level * 0.31f;
			}
			else if(screenNumber > 85 && screenNumber <= 170){
				tempMinute -= level * 0.73f;
			}
			else if(screenNumber > 170){
				tempMinute -= level * 0.96f;
			}
		}
		
		if(SystemServiceManager.getInstance().getGprsStatus()){
			tempMinute -= level * 2.27f;
		}
		else{
			tempMinute += level * 2.27f;
		}
		
		//声音震动
		int ringNumber = SystemServiceManager.getInstance().getRingStatus();
		
		// The ring adjustment depends on the change since the previous call, not on the current
		// state: going from 2 to 0 adds 1.6 per level point, and an unchanged status adds nothing.
		int cacheVibring = PowerObserverService.cacheVibring;
		if(ringNumber == 0){
			if(cacheVibring == 1){
				tempMinute += level * 0.8f;
			}
			else if(cacheVibring == 2){
				tempMinute += level * 1.6f;
			}
		}
		else if(ringNumber == 1){
			if(cacheVibring == 2){
				tempMinute += level * 0.8f;
			}
			else if(cacheVibring == 0){
				tempMinute -= level * 0.8f;
			}
		}
		else if(ringNumber == 2){
			if(cacheVibring == 0){
				tempMinute -= level * 1.6f;
			}
			else if(cacheVibring == 1){
				tempMinute -= level * 0.8f;
			}
		}
		
		// Stored only after the comparison, so the next call measures its change against this one.
		PowerObserverService.cacheVibring = ringNumber;
		
		if(SystemServiceManager.getInstance().getGpsStatus()){
			tempMinute -= level * 1.9f;
		}
		else{
			tempMinute += level * 1.9f;
		}
		
		if(SystemServiceManager.getInstance().getBlueToothStatus()){
			tempMinute -= level * 0.78f;
		}
		else{
			tempMinute += level * 0.78f;
		}
		
		int locktime = SystemServiceManager.getInstance().getScreenOffTime();
		// Exactly 60000 ms or anything above 180000 ms changes nothing, 60001–180000 ms subtracts,
		// 15001–59999 ms changes nothing, and 15000 ms or less adds.
		if(locktime >= 60000){
			if(locktime > 60000 && locktime <=180000){
				tempMinute -= level * 1.36f;
			}
		}
		else{
			if(locktime <=15000){
				tempMinute += level * 1.36f;
			}
		}
		
		float memoryPercent = getMemoryUsedPercent();
		// With 50% of memory in use, the whole estimate is multiplied by 0.9.
		tempMinute = tempMinute * (1f - 0.2f * memoryPercent);
		
		return tempMinute;
	}

	public class PowerBinder extends Binder {
		public PowerObserverService getService() {
			return PowerObserverService.this;
		}
	}

	class PowerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the level extra sets the stored level to 0.
			mElectricityLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
					0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver does not outlive the service.
		unregisterReceiver(mReceiver);
	}

	public void addOnCleanListener(OnCleanListener cleanListener) {
		mListeners.add(cleanListener);
	}

	public void removeOnCleanListener(OnCleanListener cleanListener) {
		mListeners.remove(cleanListener);
	}

	/**
	 * Calls the listeners in the order they were added, skips null entries, and calls a listener
	 * added twice twice.
	 */
	public void notifyCleanEnd(float nowTime) {
		for (OnCleanListener listener : mListeners) {
			if (listener != null) {
				listener.onCleanEnded(nowTime);
			}
		}
	}

	public interface OnCleanListener {
		public void onCleanEnded(float nowTime);
	}

}
