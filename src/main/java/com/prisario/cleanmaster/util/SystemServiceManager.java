/*
 * Reads and changes device settings (Wi-Fi, mobile data, ringer, GPS, Bluetooth, auto-rotate,
 * brightness, screen timeout, airplane mode, auto-sync) through one shared instance. init must run
 * first: it caches the system service managers and the ContentResolver that most methods use, and
 * these fields are null until then. Writes go through Settings.System and platform managers, which
 * need the matching system permissions. Many methods catch and print exceptions, so a refused read
 * returns a fallback value and a refused write leaves the setting as it was, without telling the
 * caller. GPS and airplane mode are not changed directly: their change methods open the system
 * settings screen instead.
 */
package com.prisario.cleanmaster.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 手机系统服务管理类
 * 
 * 
 */
public class SystemServiceManager {

	private Context mContext;
	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;
	private AudioManager audioManager;
	private LocationManager locationManager;
	private static SystemServiceManager instance;
    private ContentResolver resolver;
	/**
	 * Creates the shared instance on first use; init must be called on it before the other
	 * methods.
	 */
	public static SystemServiceManager getInstance() {
		if (instance == null) {
			instance = new SystemServiceManager();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		resolver=context.getContentResolver();
	}

	public boolean getWifiStatus() {
		return wifiManager.isWifiEnabled();
	}

	public void changeWifiStatus(boolean open) {
		wifiManager.setWifiEnabled(open);
	}
	
    public int getScreenBrightnessMode(){
    	// Reports manual mode if the setting cannot be read.
    	int mode=Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
    	try {  
    	       mode= Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);  
    	}catch (Exception e) {  
    	        e.printStackTrace();  
    	}
    	return mode;
    }
       
    /**
     * bright is expected to be SCREEN_BRIGHTNESS_MODE_MANUAL or SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
     * any value other than manual takes the automatic branch, and bright itself is then written at
     * the end, so automatic mode is written twice.
     */
    public void changeScreenBrightnessMode(int bright){
    	try {
    		if (bright==Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
    			stopAutoBrightness();
			}else {
    			startAutoBrightness();
			}
    		Settings.System.putInt(resolver,Settings.System.SCREEN_BRIGHTNESS_MODE,bright);
    	}catch (Exception e) {  
    	        e.printStackTrace();  
    	}
    }
    
    public int getScreenBrightness(){
    	// 255, the top of the 0-255 brightness range, is returned if the read fails.
    	int value=255;
    	try {  
    		value = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);  
    	}catch (Exception e) {  
    			e.printStackTrace();  
    	}
    	return value;
    }
    
    public void setScreenBrightness(int bright) {
    	try {  
    	  Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,bright);  
    	 } catch (Exception e) {  
    	     e.printStackTrace();  
    	 }
	}

	/**
      * 设置当前Activity亮度 
      * 
      * @param context 
      *            当前Activity窗口 
      * @param brightness 
      *            亮度值，0到255
      */  
    public void setBrightness(Activity context, float brightness) {  
	        WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
	        // Scales 0-255 to the window's 0-1 range, for example 128 becomes about 0.502; this
	        // changes only this Activity's window, not the system setting.
	        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);  
	        context.getWindow().setAttributes(lp);  
    } 
	  
	  /** 
	   * 打开自动调节亮度 
	   * 
	   */  
	 public void startAutoBrightness() {  
	    Settings.System.putInt(resolver,android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,  
	             Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);  
	   
	    // Notifies observers of the brightness URI so anything watching it re-reads the value
	    // after the mode changes.
	    Uri uri = android.provider.Settings.System  
	             .getUriFor(Settings.System.SCREEN_BRIGHTNESS);  
	   
	     resolver.notifyChange(uri,null);  
	 }  
	  
	 /** 
	  * 停止自动调节亮度 * 
	  */  
	 public void stopAutoBrightness() {  
	     Settings.System.putInt(resolver,Settings.System.SCREEN_BRIGHTNESS_MODE,  
	             Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);  
	   
	    Uri uri = android.provider.Settings.System  
	             .getUriFor(Settings.System.SCREEN_BRIGHTNESS);  
	    resolver.notifyChange(uri, null);  
	 }  
	 
	 
	 /** 
	     * 改变系统锁屏时间 
	     * */ 
	 
	  public void changeScreenTimeOut(int over) {   
	     // over is in milliseconds; no exception is caught here.
	     Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, over);   
	  }   
	 
	    /**   
	      * 获取缺省系统锁屏时间. 
	    * */ 
	 
	    public int getScreenTimeOut() {   
	       // Returns 0 when the setting is missing.
	       return Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0);   
	    }
	    public boolean getGprsStatus() {
	    	// getMobileDataEnabled is not in the public SDK, so it is found by reflection; if the
	    	// lookup or the call fails, the exception is printed and false is returned.
	    	Class<?> cmClass = connectivityManager.getClass();
			Class<?>[] argClasses = null;
			Object[] argObject = null;
			boolean isOpen = false;
			try {
				Method method = cmClass
						.getMethod("getMobileDataEnabled", argClasses);
				isOpen = (Boolean) method.invoke(connectivityManager, argObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isOpen;
		}

		public void changeGprsStatus(boolean open) {
			Class<?> cmClass = connectivityManager.getClass();
			// The primitive boolean.class is needed for getMethod to match
			// setMobileDataEnabled(boolean); invoke boxes open.
			Class<?>[] argClasses = new Class[] { boolean.class };
			try {
				Method method = cmClass
						.getMethod("setMobileDataEnabled", argClasses);
				method.invoke(connectivityManager, open);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

	public int getRingStatus() {
		return audioManager.getRingerMode();
	}

	public void changeRingStatus(int status) {
		// Notification vibration is first set to vibrate only when silent; each case below then
		// overrides it, so a status matching no case changes only this and leaves the ringer mode
		// as it was.
		audioManager
				.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
						AudioManager.VIBRATE_SETTING_ONLY_SILENT);
		// Silent turns off both vibrations; vibrate mode vibrates for notifications only; normal
		// vibrates for the ringer only.
		switch (status) {
		case AudioManager.RINGER_MODE_SILENT:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			audioManager
					.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
							AudioManager.VIBRATE_SETTING_OFF);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE); 
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			audioManager
					.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
							AudioManager.VIBRATE_SETTING_ON);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL); 
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			audioManager
					.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
							AudioManager.VIBRATE_SETTING_OFF);
			break;
		}
	}

	public boolean getGpsStatus() {
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// 打开系统定位设置页面
	public void changeGpsStatus() {
		Intent in=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity, such as an
		// application Context.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(in);
	}

	public boolean getBlueToothStatus() {
		  boolean result=false;
	      // getDefaultAdapter returns null on devices without Bluetooth, and then false is
	      // reported.
	      BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter(); // get local adpter
	      if(bAdapter!=null){
	    	  if(bAdapter.isEnabled()){
	    		  result=true;
	    	  }else{
	    		  result=false;
	    	  }
	      }
		  return result;
	}

	public void changeBlueToothStatus(boolean enable) {
		BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter(); // get local adpter
		if(bAdapter!=null){
			if(enable){
				// enable and disable return before the radio has switched, so a status read right
				// after can still show the old state.
				bAdapter.enable();
			}else{
				bAdapter.disable();
			}
		}
	}

	public boolean getRotationStatus() {
		 // 1 means auto-rotate is on; a missing setting counts as off.
		 return Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0)==1;
	}
	
	public void changeRotationStatus(boolean enable) {
		 Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION,enable?1:0);
	}

	public int getScreenOffTime() {
		// 0 is returned if the timeout cannot be read.
		int result=0;
    	try {  
    		result = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT);  
    	}catch (Exception e) {  
    			e.printStackTrace();  
    	}
    	return result;
	}
		
	    public void setScreenOffTime(int time) {
	    	try {  
	    	  Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT,time);  
	    	 } catch (Exception e) {  
	    	     e.printStackTrace();  
	    	 }
		}

	public boolean getAirplaneStatus() {
		 // Any nonzero value means airplane mode is on; 0 is the default when the setting is
		 // missing.
		 return Settings.System.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0)!=0;
	}

	// 打开飞行模式设置页面，失败时打开无线设置页面
	public void changeAirplaneStatus() {
		// If the airplane-mode screen cannot be started, the general wireless settings screen
		// opens instead; an exception from that second attempt reaches the caller.
		try {
			Intent in=new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(in);
		} catch (Exception e) {
			Intent in=new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(in);
		}
		
	}

	public boolean getSyncStatus() {
		// This master switch covers auto-sync for all accounts, not for one account.
		return ContentResolver.getMasterSyncAutomatically();
	}

	//同步
	public void changeSyncStatus(boolean enable) {
		ContentResolver.setMasterSyncAutomatically(enable);
	}
}
