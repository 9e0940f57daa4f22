/*
 * Settings screen for intrude alerts. It has a switch that turns the feature on or off, a row that
 * opens a dialog to pick a photo count, and a row that opens ActivityIntrudeAlert under an unread
 * badge. onCreate reads both stored values from MyApplication.mPreference and draws them. Each
 * change is written straight back to those preferences, so nothing is saved on exit.
 * LockService.mCurrentAppLockerCount is raised in onCreate and lowered in onDestroy, so the two
 * calls stay paired.
 */
package com.prisario.applocked.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.activity.dialog.DialogSelectPhotoCount;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.mode.service.LockService;
import com.prisario.cleanmaster.model.ColorManager;

public class ActivityIntrudeAlertSetting extends ActivityBase implements View.OnClickListener{

	private ImageView mSwitch;
	private boolean isOpenIntrudeAlert;
	
	private TextView  mPhotoNumber;
	private TextView mAlertCount;
	/**
	 * Index of the current skin color in ColorManager's skin color array, used to pick the
	 * matching switch drawable; it stays 0 when no entry matches.
	 */
	private int colorIndex;
	/**
	 * One "on" switch drawable per skin color, indexed by colorIndex; the "off" state uses
	 * switch_default instead.
	 */
	private final int[] switchs = {
			R.drawable.switch_01,R.drawable.switch_02,R.drawable.switch_03,R.drawable.switch_04,R.drawable.switch_05,R.drawable.switch_06
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applocked_intrude_alert_setting);
		LockService.mCurrentAppLockerCount++;
		int[] colorArr =  ColorManager.getInstance().getSkinColor(this);
		for (int i = 0; i < colorArr.length; i++) {
			if (colorArr[i] == ColorManager.getInstance().getCurrentColor()) {
				colorIndex = i;
				break;
			}
		}
		isOpenIntrudeAlert = MyApplication.mPreference.getIntrudeAlertValue();
		initView();
		// This must come after initView, which is what looks up mSwitch.
		if(isOpenIntrudeAlert) {
			mSwitch.setImageResource(switchs[colorIndex]);
		}else {
			mSwitch.setImageResource(R.drawable.switch_default);
		}
		// The stored value is a dialog position, not the number itself; setCountString turns it
		// into the label.
		setCountString(MyApplication.mPreference.getAlertPhotoCountValue());
	}
	
	private void initView() {
		View view = findViewById(R.id.applocked_intrude_switch);
		((TextView)view.findViewById(R.id.applocked_menu_item_name)).setText(getString(R.string.intrude_alert));
		((TextView)view.findViewById(R.id.applocked_menu_item_desc)).setText(getString(R.string.intrude_alert_photograph));
		
		mSwitch = (ImageView) view.findViewById(R.id.applocked_menu_item_switch);
		mSwitch.setOnClickListener(this);
		
		findViewById(R.id.applocked_intrude_error).setOnClickListener(this);
		mPhotoNumber = (TextView) findViewById(R.id.applocked_intrude_error_number);
		findViewById(R.id.applocked_intrude_alert).setOnClickListener(this);
		mAlertCount = (TextView) findViewById(R.id.applocked_intrude_alert_count);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so the badge updates after ActivityIntrudeAlert
		// closes. It shows only when the read flag is unset and the database reports at least one
		// unread alert.
		boolean hasRead = MyApplication.mPreference.getHasReadAlertValue();
		int count = DBHandlerAppLocked.getInstance().queryUnreadAlertCount();
		if(!hasRead && count > 0){
			mAlertCount.setText(getString(R.string.not_read_alert, count));
			mAlertCount.setVisibility(View.VISIBLE);
		}else{
			mAlertCount.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applocked_intrude_error:
			setPhotoCount();
			break;
		case R.id.applocked_intrude_alert:
			Intent intent = new Intent();
			intent.setClass(this, ActivityIntrudeAlert.class);
			startActivity(intent);
			break;
		case R.id.applocked_menu_item_switch:
			if (!isOpenIntrudeAlert) {  
	            mSwitch.setImageResource(switchs[colorIndex]);  
	            isOpenIntrudeAlert = true;
	        } else {  
	            mSwitch.setImageResource(R.drawable.switch_default);  
	            isOpenIntrudeAlert = false;  
	        }  
	        // Saved on every tap, so the stored value follows the icon.
	        MyApplication.mPreference.setIntrudeAlertValue(isOpenIntrudeAlert);
			break;
		default:
			break;
		}
	}
	
	//设置照片数
	private void setPhotoCount() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityIntrudeAlertSetting.this, AlertDialog.THEME_HOLO_DARK);
		DialogSelectPhotoCount view = new DialogSelectPhotoCount(ActivityIntrudeAlertSetting.this, MyApplication.mPreference.getAlertPhotoCountValue());
		builder.setView(view);
		
		final AlertDialog dialog = builder.create();
		view.setOnCountSelectListener(new DialogSelectPhotoCount.OnCountSelectListener() {
			@Override
			public void onCountSelected(int position) {
				// -1 means nothing was chosen: the stored value and label stay as they were, but
				// the dialog still closes.
				if(position != -1){
					setCountString(position);
					MyApplication.mPreference.setAlertPhotoCountValue(position);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Position 3 is shifted by two and every other position by one, so 0 shows 1, 2 shows 3, and 3
	 * shows 5 (3 + 2).
	 */
	private void setCountString(int position){
		if(position == 3){
			position += 2;
		}else {
			position ++;
		}
		mPhotoNumber.setText(getString(R.string.number_order, position));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the increment in onCreate.
		LockService.mCurrentAppLockerCount--;
	}

}
