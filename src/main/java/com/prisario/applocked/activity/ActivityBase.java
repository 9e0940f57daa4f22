/*
 * Base screen for the app-lock part. On create, each screen registers itself in
 * MyApplication.activityList so MyApplication.exit() can close it. A subclass that returns true
 * from isRequestAppWrapperObserver also subscribes to app-list changes from AppWrapper. The
 * matching onDestroy undoes both steps, and the base adds small toast and back-button helpers.
 */
package com.prisario.applocked.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.prisario.MyApplication;
import com.prisario.applocked.mode.AppWrapper;
import com.prisario.applocked.util.MyToast;

public abstract class ActivityBase extends Activity implements AppWrapper.AppObserver{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundColor(-1315861);
		MyApplication.activityList.add(this);
		if(isRequestAppWrapperObserver())
			AppWrapper.getInstance().addObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		// This undoes what onCreate did; isRequestAppWrapperObserver must return the same value
		// both times, or the observer stays registered or the remove has nothing to match.
		MyApplication.activityList.remove(this);
		if(isRequestAppWrapperObserver())
			AppWrapper.getInstance().removeObserver(this);
		super.onDestroy();
	}
	
	/**
	 * 是否让此Activity实现AppWrapper的观察者
	 * @return
	 */
	protected boolean isRequestAppWrapperObserver(){
		// False by default, so screens skip AppWrapper unless a subclass overrides this and
		// onAppListChanged.
		return false;
	}
	
	@Override
	public void onAppListChanged() {
		
	}

	public void showToast(int resId) {
		MyToast.showToast(this, this.getString(resId));
	}

	/**
	 * Formats the string resource with info as its single argument.
	 */
	public void showToast(int resId, String info) {
		MyToast.showToast(this, this.getString(resId, info));
	}

	/**
	 * 点击识别头部返回按钮
	 * @param view
	 */
	public void handleBackPressed(View view) {
		onBackPressed();
	}
	
}
