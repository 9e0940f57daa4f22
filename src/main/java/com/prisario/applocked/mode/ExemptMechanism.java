/*
 * Lets a single package through while enabled: the first package checked becomes the exempt one,
 * and only that package passes until disabling clears it.
 */
package com.prisario.applocked.mode;

public class ExemptMechanism {
	private boolean isEnabled = false;
	private String mExemptPackage;
	
	public void setEnabled(boolean isEnabled){
		this.isEnabled = isEnabled;
		if(!isEnabled){
			mExemptPackage = null;
		}
	}
	
	public boolean isExempted(String packageName){
		if(!isEnabled){
			return false;
		}
		if(mExemptPackage==null){
			mExemptPackage = packageName;
			return true;
		}else{
			return mExemptPackage.equals(packageName);
		}
	}
}
