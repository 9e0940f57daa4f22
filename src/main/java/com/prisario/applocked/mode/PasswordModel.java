/*
 * Keeps at most one password kind stored, either number or picture. Each setter, given a non-null
 * value, clears the other kind; the recursion stops because it passes null. The type is NUMBER
 * whenever a number password exists, and PICTURE otherwise, including when neither kind is set.
 */
package com.prisario.applocked.mode;

import com.prisario.MyApplication;

public class PasswordModel {
	public static final int PASSWORD_PICTURE = 1;
	public static final int PASSWORD_NUMBER = 2;
	public static int getPasswordType(){
		return getNumberPassword()==null?PASSWORD_PICTURE:PASSWORD_NUMBER;
	}
			
	public static String getNumberPassword() {
		return MyApplication.mPreference.getNumberPasswordValue();
	}
	
	public static void setNumberPassword(String password) {
		MyApplication.mPreference.setNumberPasswordValue(password);
		if(password!=null){
			setPicturePassword(null);
		}
	}
	
	public static String getPicturePassword() {
		return MyApplication.mPreference.getPicturePasswordValue();
	}
	
	public static void setPicturePassword(String password) {
		MyApplication.mPreference.setPicturePasswordValue(password);
		if(password!=null){
			setNumberPassword(null);
		}
	}
	
}
