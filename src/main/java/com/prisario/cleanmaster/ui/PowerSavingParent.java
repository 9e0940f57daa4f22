/*
 * Base for the power-saving screens. onCreate binds PowerObserverService. On connection it stores
 * the service, registers itself as a clean listener and calls the bindServiceData hook that
 * subclasses override. onDestroy unregisters the listener if connected and unbinds.
 */
package com.prisario.cleanmaster.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.prisario.applocked.activity.ActivityBase;
import com.prisario.cleanmaster.service.PowerObserverService;
import com.lb.library.ScreenUtils;

public class PowerSavingParent extends ActivityBase implements
		PowerObserverService.OnCleanListener {
	/**
	 * Set during onCreate, so subclasses can read it after calling super.onCreate.
	 */
	protected int mScreenW;
	protected PowerObserverService mService;

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService.removeOnCleanListener(PowerSavingParent.this);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			PowerObserverService.PowerBinder mBinder = (PowerObserverService.PowerBinder) service;
			mService = mBinder.getService();
			mService.addOnCleanListener(PowerSavingParent.this);
			// Called only after mService is assigned, so overrides can use the service.
			bindServiceData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService(new Intent(this, PowerObserverService.class), connection,
				BIND_AUTO_CREATE);
		mScreenW = ScreenUtils.getScreenWidth(this);
	}

	protected void bindServiceData() {

	}

	@Override
	public void onCleanEnded(float nowTime) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mService is still null if the connection never completed.
		if (mService != null) {
			mService.removeOnCleanListener(this);
		}
		unbindService(connection);
	}
}
