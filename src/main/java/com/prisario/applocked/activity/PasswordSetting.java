/*
 * Lets the user pick a graphical or numeric lock password, set security questions, or back up the
 * password. Tapping a row launches the matching deblock activity for a result, with FROM_SETTING
 * and TARGET_SET_PASSWORD. On RESULT_OK, the chosen type is passed to setPasswordComponentName,
 * the check marks are redrawn from PasswordModel.getPasswordType, and a dialog offers to back up
 * the password. The check views in mChecks follow the order of layouts, so index 0 is the picture
 * password and 1 the number password.
 */
package com.prisario.applocked.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.activity.dialog.DialogBackupPwd;
import com.prisario.applocked.mode.PasswordModel;
import com.prisario.applocked.mode.service.LockService;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.cleanmaster.view.skin.ColorImageView;

/**
 * 密码设置
 */
public class PasswordSetting extends ActivityBaseConnectService implements View.OnClickListener {

	/**
	 * One check per row, filled in initView in the order of layouts.
	 */
	private ColorImageView[] mChecks;

	/**
	 * Request codes that tell onActivityResult which password type was just set.
	 */
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_NUMBER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applocked_password_setting);
		// Paired with the decrement in onDestroy.
		LockService.mCurrentAppLockerCount++;
		initView();
		// Must run after initView, which creates mChecks.
		setIconStatus();
	}

	/**
	 * Instance initialisers run before onCreate, so these arrays are ready even though they are
	 * declared below it.
	 */
	private final int[] layouts = new int[] { R.id.applocked_password_setting_image, R.id.applocked_password_setting_number };
	private final int[] names = new int[] { R.string.graphical_password, R.string.number_password };

	private void initView() {
		findViewById(R.id.applocked_password_setting_secrecy).setOnClickListener(this);
		findViewById(R.id.applocked_password_setting_backup).setOnClickListener(this);
		mChecks = new ColorImageView[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			View view2 = findViewById(layouts[i]);
			LinearLayout item = (LinearLayout) view2.findViewById(R.id.applocked_password_setting_item_view);
			TextView name = (TextView) view2.findViewById(R.id.applocked_password_setting_item_name);
			ColorImageView check = (ColorImageView) view2.findViewById(R.id.applocked_password_setting_item_check);
			name.setText(names[i]);
			mChecks[i] = check;
			// The whole row, not just the check, receives the tap.
			item.setOnClickListener(new MyCheckOnClickListener(i));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed attempt leaves the stored type and the checks untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICTURE:
				setPasswordComponentName(PasswordModel.PASSWORD_PICTURE);
				break;
			case REQUEST_NUMBER:
				setPasswordComponentName(PasswordModel.PASSWORD_NUMBER);
				break;
			}
			// Any OK result, even with an unlisted request code, still redraws the checks and
			// shows the backup offer.
			setIconStatus();
			showBackupDialog();
		}
	}

	/**
	 * Selection and colour filter are set together for each check. A type that is neither picture
	 * nor number clears both checks.
	 */
	private void setIconStatus() {
		int type = PasswordModel.getPasswordType();
		if (type == PasswordModel.PASSWORD_PICTURE) {
			mChecks[0].setSelected(true);
			mChecks[0].setColorFilterEnabled(true);
		} else {
			mChecks[0].setSelected(false);
			mChecks[0].setColorFilterEnabled(false);
		}
		if (type == PasswordModel.PASSWORD_NUMBER) {
			mChecks[1].setSelected(true);
			mChecks[1].setColorFilterEnabled(true);
		} else {
			mChecks[1].setSelected(false);
			mChecks[1].setColorFilterEnabled(false);
		}
	}

	private void showBackupDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		final DialogBackupPwd view = new DialogBackupPwd(this);
		builder.setView(view);
		// The dialog is created first and captured as final so the custom view's callback can
		// dismiss it.
		final AlertDialog dialog = builder.create();
		view.setMyBackupOnClickListener(new DialogBackupPwd.MyBackupOnClickListener() {

			@Override
			public void onClick(boolean isBackup) {
				dialog.dismiss();
				// Either choice closes the dialog; backup runs only when the user chose it.
				if (isBackup) {
					AppLockedUtil.backupPassword(PasswordSetting.this);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applocked_password_setting_secrecy:
			Intent intent = new Intent(this, ActivitySecurityQuestion.class);
			intent.putExtra(ActivitySecurityQuestion.KEY_OPERATION, ActivitySecurityQuestion.OPERATION_SET);
			startActivity(intent);
			break;
		case R.id.applocked_password_setting_backup:
			// Backs up directly, without the confirmation dialog shown after a password change.
			AppLockedUtil.backupPassword(this);
			break;
		}
	}

	class MyCheckOnClickListener implements View.OnClickListener {

		private int position;

		public MyCheckOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case 0:
				Intent intent = new Intent(PasswordSetting.this, ActivityDeblockPicture.class);
				intent.putExtra(ActivityBaseDeblock.KEY_FROM_COMPONENT, ActivityBaseDeblock.FROM_SETTING);
				intent.putExtra(ActivityBaseDeblock.KEY_TARGET, ActivityBaseDeblock.TARGET_SET_PASSWORD);
				// The result comes back in onActivityResult under REQUEST_PICTURE.
				startActivityForResult(intent, REQUEST_PICTURE);
				break;
			case 1:
				Intent intent1 = new Intent(PasswordSetting.this, ActivityDeblockNumber.class);
				intent1.putExtra(ActivityBaseDeblock.KEY_FROM_COMPONENT, ActivityBaseDeblock.FROM_SETTING);
				intent1.putExtra(ActivityBaseDeblock.KEY_TARGET, ActivityBaseDeblock.TARGET_SET_PASSWORD);
				startActivityForResult(intent1, REQUEST_NUMBER);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LockService.mCurrentAppLockerCount--;
	}

}
