/*
 * Keeps app settings in one private SharedPreferences file, "motive_preference", through typed
 * getters and setters, one key each. Most setters commit synchronously, while the security
 * question and answer use apply. Getters give defaults for missing keys: timely lock and lock
 * gesture default to true, the alert flags to false, the photo count to 0 and the strings to null.
 */
package com.prisario.applocked.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {
	private static final String KEY_TIMELY_LOCKED = "key_timely_locked";
	private static final String KEY_LOCK_GESTURE = "key_lock_gesture";
	private static final String KEY_NUMBER_PWD = "key_number_pwd";
	private static final String KEY_PICTURE_PWD = "key_picture_pwd";
	private static final String KEY_ALERT_INTRUDE = "key_alert_intrude";
	private static final String KEY_PHOTOGRAPH_NUMBER = "key_photograph_number";
	private static final String KEY_HASREAD_ALERT = "key_hasRead_alert";

	private static final String KEY_SECURITY_QUESTION = "key_security_question";
	private static final String KEY_SECURITY_ANSWER = "key_security_answer";
	private static final String KEY_NOTIFICATION_SWITCH = "key_notification_switch";
	public MyPreference(Context context){
		mPreferences = context.getSharedPreferences("motive_preference", Context.MODE_PRIVATE);
	}
	/**
	 * Assigned in the constructor above.
	 */
	private SharedPreferences mPreferences;
	public void setTimelyLockValue(boolean value){
		// commit writes to disk before returning, so a read right after it sees the new value.
		mPreferences.edit().putBoolean(KEY_TIMELY_LOCKED, value).commit();
	}
	
	public boolean getTimelyLockValue(){
		// Defaults to true. When false, LockService stops checking after one app is unlocked.
		return mPreferences.getBoolean(KEY_TIMELY_LOCKED, true);
	}
	
	public void setLockGestureValue(boolean value){
		mPreferences.edit().putBoolean(KEY_LOCK_GESTURE, value).commit();
	}
	
	public boolean getLockGestureValue(){
		return mPreferences.getBoolean(KEY_LOCK_GESTURE, true);
	}
	
	public void setNumberPasswordValue(String value){
		mPreferences.edit().putString(KEY_NUMBER_PWD, value).commit();
	}
	
	public String getNumberPasswordValue(){
		// Null means no number password has been saved.
		return mPreferences.getString(KEY_NUMBER_PWD, null);
	}
	
	public void setPicturePasswordValue(String value){
		mPreferences.edit().putString(KEY_PICTURE_PWD, value).commit();
	}
	
	public String getPicturePasswordValue(){
		return mPreferences.getString(KEY_PICTURE_PWD, null);
	}
	
	public void setIntrudeAlertValue(boolean value){
		mPreferences.edit().putBoolean(KEY_ALERT_INTRUDE, value).commit();
	}
	
	public boolean getIntrudeAlertValue(){
		return mPreferences.getBoolean(KEY_ALERT_INTRUDE, false);
	}
	
	public void setAlertPhotoCountValue(int value){
		mPreferences.edit().putInt(KEY_PHOTOGRAPH_NUMBER, value).commit();
	}
	
	public int getAlertPhotoCountValue(){
		// Defaults to 0 when nothing has been stored.
		return mPreferences.getInt(KEY_PHOTOGRAPH_NUMBER, 0);
	}
	
	public void setHasReadAlertValue(boolean value){
		mPreferences.edit().putBoolean(KEY_HASREAD_ALERT, value).commit();
	}
	
	public boolean getHasReadAlertValue(){
		return mPreferences.getBoolean(KEY_HASREAD_ALERT, false);
	}

	public void setSecurityQuestionValue(String value){
		// apply updates memory at once and writes to disk in the background.
		mPreferences.edit().putString(KEY_SECURITY_QUESTION, value).apply();
	}
	
	public String getSecurityQuestionValue(){
		return mPreferences.getString(KEY_SECURITY_QUESTION, null);
	}

	public void setSecurityAnswerValue(String value){
		mPreferences.edit().putString(KEY_SECURITY_ANSWER, value).apply();
	}
	
	public String getSecurityAnswerValue(){
		return mPreferences.getString(KEY_SECURITY_ANSWER, null);
	}
	
	/**
	 * Checks only the question; the answer may still be null while this returns true.
	 */
	public boolean hasSecurity(){
		return (getSecurityQuestionValue()!=null);
	}

	
	/** 通知栏开关*/
	public void setNotificationDisturbValue(boolean value){
		mPreferences.edit().putBoolean(KEY_NOTIFICATION_SWITCH, value).commit();
	}
	
	public boolean getNotificationDisturbValue(){
		// Defaults to false when the switch has never been set.
		return mPreferences.getBoolean(KEY_NOTIFICATION_SWITCH, false);
	}
}
