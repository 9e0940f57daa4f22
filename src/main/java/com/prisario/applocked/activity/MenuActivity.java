/*
 * Builds the app-lock settings menu. It has two toggle rows whose on/off state is read from
 * MyApplication.mPreference in onCreate, held in two boolean fields, and written back on every
 * tap, plus two rows that open the password and intrusion-alert screens. The 'on' switch image is
 * chosen from a six-drawable array by the position of the current skin colour among the skin
 * colours. Toggling the first row also broadcasts LockService.ACTION_CHECK_STATE within this
 * package. onStart refreshes the intrusion-alert badge, and onCreate and onDestroy keep
 * LockService.mCurrentAppLockerCount balanced.
 */
package com.prisario.applocked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.mode.service.LockService;
import com.prisario.cleanmaster.model.ColorManager;

/**
 * 菜单界面
 */
public class MenuActivity extends ActivityBase implements View.OnClickListener {

	private ImageView[] mSwitchs;
	/**
	 * Indexed by colorIndex, so the entry at the skin colour's position is used as the 'on' image.
	 */
	private final int[] switchs = new int[] { R.drawable.switch_01, R.drawable.switch_02, R.drawable.switch_03, R.drawable.switch_04, R.drawable.switch_05, R.drawable.switch_06 };
	/**
	 * layouts and names are parallel: row i uses the include at layouts[i] and the title names[i].
	 * Index 0 is the timely lock row and 1 the lock gesture row, matching the switch cases below.
	 */
	private final int[] layouts = new int[] { R.id.applocked_menu_timely_lock, R.id.applocked_menu_lock_gesture };
	private final int[] names = new int[] { R.string.timely_lock, R.string.show_lock_gesture };

	private ImageView mAlertMessage;
	private TextView mTimelyText;
	private int colorIndex;

	private boolean isOpenTimelyLock;
	private boolean isOpenLockGesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applocked_menu);
		// Paired with the decrement in onDestroy.
		LockService.mCurrentAppLockerCount++;
		getColorIndex();
		isOpenTimelyLock = MyApplication.mPreference.getTimelyLockValue();
		isOpenLockGesture = MyApplication.mPreference.getLockGestureValue();
		initView();
	}

	/**
	 * Finds the position of the current colour in the skin colour array. For example, colours {A,
	 * B, C} with current B give 1, so switch_02 is shown. With no match, colorIndex keeps its
	 * default of 0.
	 */
	private void getColorIndex() {
		int[] colors = ColorManager.getInstance().getSkinColor(this);
		for (int i = 0; i < colors.length; i++) {
			if (colors[i] == ColorManager.getInstance().getCurrentColor()) {
				colorIndex = i;
				break;
			}
		}
	}

	private void initView() {
		findViewById(R.id.applocked_menu_setting_pwd).setOnClickListener(this);
		findViewById(R.id.applocked_menu_intrude_alert).setOnClickListener(this);
		mAlertMessage = (ImageView) findViewById(R.id.applocked_menu_intrude_alert_message);
		mSwitchs = new ImageView[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			View view2 = findViewById(layouts[i]);
			TextView name = (TextView) view2.findViewById(R.id.applocked_menu_item_name);
			TextView desc = (TextView) view2.findViewById(R.id.applocked_menu_item_desc);
			ImageView mSwitch = (ImageView) view2.findViewById(R.id.applocked_menu_item_switch);
			name.setText(names[i]);
			switch (i) {
			case 0:
				if (isOpenTimelyLock) {
					desc.setText(getString(R.string.open_exit_black_lock));
					mSwitch.setImageResource(switchs[colorIndex]);
				} else {
					desc.setText(getString(R.string.close_exit_black_lock));
					mSwitch.setImageResource(R.drawable.switch_default);
				}
				// Kept so the click listener can rewrite this description when the switch flips.
				mTimelyText = desc;
				break;
			case 1:
				// The gesture row has no description line.
				desc.setVisibility(View.GONE);
				if (isOpenLockGesture) {
					mSwitch.setImageResource(switchs[colorIndex]);
				} else {
					mSwitch.setImageResource(R.drawable.switch_default);
				}
				break;
			}
			// Stored by row index so the listener, which only knows its position, can change the
			// image.
			mSwitchs[i] = mSwitch;
			mSwitch.setOnClickListener(new MySwitchOnClickListener(i));
		}
	}

	class MySwitchOnClickListener implements View.OnClickListener {

		private int position;

		public MySwitchOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case 0:
				// Flips the flag and updates the text and image, then persists the new value
				// before notifying the service.
				if (!isOpenTimelyLock) {
					mTimelyText.setText(getString(R.string.open_exit_black_lock));
					mSwitchs[position].setImageResource(switchs[colorIndex]);
					isOpenTimelyLock = true;
				} else {
					mTimelyText.setText(getString(R.string.close_exit_black_lock));
					mSwitchs[position].setImageResource(R.drawable.switch_default);
					isOpenTimelyLock = false;
				}
				MyApplication.mPreference.setTimelyLockValue(isOpenTimelyLock);
				Intent intent = new Intent(LockService.ACTION_CHECK_STATE);
				// setPackage limits the broadcast to receivers in this app.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				break;
			case 1:
				if (!isOpenLockGesture) {
					mSwitchs[position].setImageResource(switchs[colorIndex]);
					isOpenLockGesture = true;
				} else {
					mSwitchs[position].setImageResource(R.drawable.switch_default);
					isOpenLockGesture = false;
				}
				// Only the preference is updated; no broadcast is sent for this toggle.
				MyApplication.mPreference.setLockGestureValue(isOpenLockGesture);
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, so returning from the alert settings screen updates the badge.
		// The badge shows only when alerts are not marked read and the database still holds unread
		// ones.
		boolean isRead = MyApplication.mPreference.getHasReadAlertValue();
		int count = DBHandlerAppLocked.getInstance().queryUnreadAlertCount();
		if (!isRead && count > 0) {
			mAlertMessage.setVisibility(View.VISIBLE);
		} else {
			mAlertMessage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applocked_menu_setting_pwd:
			Intent intent = new Intent();
			intent.setClass(this, PasswordSetting.class);
			startActivity(intent);
			break;
		case R.id.applocked_menu_intrude_alert:
			Intent intent1 = new Intent();
			intent1.setClass(this, ActivityIntrudeAlertSetting.class);
			startActivity(intent1);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LockService.mCurrentAppLockerCount--;
	}

	@Override
	protected boolean isRequestAppWrapperObserver() {
		return false;
	}

}
