/*
 * Keeps the app's settings in one private SharedPreferences file through a lazily created shared
 * instance. init must run before any getter or setter, because they read mPreferences, and later
 * init calls keep the first file. Each setting has a key method plus a get and set pair. Setters
 * use apply, so the new value can be read at once while the disk write happens later.
 */
package com.prisario.cleanmaster.model;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceModel {

	private static PreferenceModel instance;
	private SharedPreferences mPreferences; 
	private final static String PREFERENCES_NAME = "CLEAN_PREFERENCE";

	private PreferenceModel(){
		
	}
	
	public static PreferenceModel getInstance(){
		if(instance == null){
			instance = new PreferenceModel();
		}
		return instance;
	}
	
	public void init(Context context){
		if(mPreferences == null){
			mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		}
	}
	
	
	
	
	public String getTrafficMobilePreferenceKey(){
		return "preference_traffic_mobile";
	}
	
	public long getTrafficMobilePreferenceValue(){
		return mPreferences.getLong(getTrafficMobilePreferenceKey(), 0);
	}
	
	public void setTrafficMobilePreferenceValue(long value){
		mPreferences.edit().putLong(getTrafficMobilePreferenceKey(), value).apply();
	}
	
	
	
	
	public String getTrafficWifiPreferenceKey(){
		return "preference_traffic_wifi";
	}
	
	public long getTrafficWifiPreferenceValue(){
		return mPreferences.getLong(getTrafficWifiPreferenceKey(), 0);
	}
	
	public void setTrafficWifiPreferenceValue(long value){
		mPreferences.edit().putLong(getTrafficWifiPreferenceKey(), value).apply();
	}
	
	

	
	public String getFirstStartPreferenceKey(){
		return "preference_first_start";
	}
	
	public boolean getFirstStartPreferenceValue(){
		// When nothing is stored, the defaults are true here, 0 for both traffic counters and 1
		// for the start day.
		return mPreferences.getBoolean(getFirstStartPreferenceKey(), true);
	}
	
	public void setFirstStartPreferenceValue(boolean value){
		mPreferences.edit().putBoolean(getFirstStartPreferenceKey(), value).apply();
	}
	
	
	
	
	public String getTrafficStartDayPreferenceKey(){
		// Like the other key strings, this one names data that is already saved. Changing it makes
		// the getter return its default.
		return "preference_drink_value";
	}
	
	public int getTrafficStartDayPreferenceValue(){
		return mPreferences.getInt(getTrafficStartDayPreferenceKey(), 1);
	}
	
	public void setTrafficStartDayPreferenceValue(int value){
		mPreferences.edit().putInt(getTrafficStartDayPreferenceKey(), value).apply();
	}
	
	
	
}
