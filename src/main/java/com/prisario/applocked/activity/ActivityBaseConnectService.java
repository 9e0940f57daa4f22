/*
 * Extends the base lock screen so it is bound to LockService from onCreate to onDestroy, and
 * passes calls on to that service. Binding is asynchronous, so mLockService stays null until
 * onServiceConnected runs. Every forwarding method checks for null and does nothing while the
 * service is unbound or disconnected. A call made right after onCreate can therefore be dropped.
 */
package com.prisario.applocked.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.prisario.applocked.mode.service.LockService;

public abstract class ActivityBaseConnectService extends ActivityBase{

	private LockService mLockService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BIND_AUTO_CREATE creates the service if it is not running, and this bind is paired with
		// the unbindService call in onDestroy.
		bindService(new Intent(this, LockService.class), mConnection, Context.BIND_AUTO_CREATE);
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared when the service process is lost, so the forwarding methods turn into no-ops
			// until it reconnects.
			mLockService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// This cast works only because LockService returns its LockBinder from onBind within
			// the same process.
			mLockService = ((LockService.LockBinder)service).getService();
		}
	};
	
	protected void setCurrentPackageName(String packageName){
		if(mLockService!=null){
			mLockService.setCurrentPackageName(packageName);
		}
	}
	
	protected void setPasswordComponentName(int componentName){
		if(mLockService!=null){
			mLockService.setPasswordComponentName(componentName);
		}
	}
	
	public void startOnceExemptMode(){
		if(mLockService!=null)
			mLockService.startOnceExemptMode();
	}	
	
	public void stopExemptMode(){
		if(mLockService!=null)
			mLockService.stopExemptMode();
	}
	
	@Override
	protected void onDestroy() {
		// The unbind comes before super.onDestroy, so the connection registered in onCreate is
		// released while the activity is still valid.
		unbindService(mConnection);
		super.onDestroy();
	}
	
}
