/*
 * Settings screen that keeps three on/off switches (floating window, desktop display, notification
 * message) in step with MyApplication.mCleanPreference, and opens other screens from its rows.
 * Each switch shows switch_default when off and, when on, the entry of switchs at colorIndex,
 * which onCreate finds from the current skin color before initView draws anything. A tap flips the
 * stored flag, redraws the image and starts or stops the related work through FloatWindowService
 * or NotificationManage. Turning the floating window on while usage access is missing opens a
 * dialog that leads to the system usage access screen, and the next onStart decides the switch
 * from the permission instead. The process and cache counts come from the stored lists and are
 * replaced by the "number" extra that ProcessNameActivity returns.
 */
package com.prisario.cleanmaster.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.ui.dialog.DialogScanFile;
import com.prisario.cleanmaster.ui.dialog.DialogScanFile.OnSelectListener;
import com.prisario.cleanmaster.ui.window.FloatWindowService;
import com.prisario.cleanmaster.util.NotificationManage;
import com.prisario.cleanmaster.util.TextUtil;
import com.lb.library.L;

public class SettingActivity extends ActivityBase implements OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell which count label a returned result belongs
	 * to.
	 */
	private static final int REQUEST_PROCESS = 0;
	private static final int REQUEST_CACHE = 1;
	private ImageView mSuspended, mTable, mMessage;
	/**
	 * "On" images, one per skin position; colorIndex selects the one matching the current skin, so
	 * it must stay below six or an array index exception follows.
	 */
	private final int[] switchs = { R.drawable.switch_01, R.drawable.switch_02, R.drawable.switch_03,
			R.drawable.switch_04, R.drawable.switch_05, R.drawable.switch_06 };
	private TextView prNumber, caNumber;
	/**
	 * Position of the current color in the skin color array; stays 0 when no entry matches.
	 */
	private int colorIndex;
	/**
	 * Set to false only when the user is sent to usage access settings. The next onStart then
	 * re-checks the permission instead of reading the stored switch, and sets it back to true.
	 */
	private boolean isInit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// The first entry equal to the current color wins, e.g. a current color equal to
		// colorArr[2] gives colorIndex 2 and so the switch_03 image.
		int[] colorArr = ColorManager.getInstance().getSkinColor(this);
		for (int i = 0; i < colorArr.length; i++) {
			if (colorArr[i] == ColorManager.getInstance().getCurrentColor()) {
				colorIndex = i;
				break;
			}
		}
		// Runs after colorIndex is set, because initView uses it for the desktop and message
		// switches.
		initView();
	}

	private void initView() {
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.cleaning_tips_layout).setOnClickListener(this);
		findViewById(R.id.large_file_scanning_layout).setOnClickListener(this);
		findViewById(R.id.process_list_layout).setOnClickListener(this);
		findViewById(R.id.cache_list_layout).setOnClickListener(this);

		mSuspended = (ImageView) findViewById(R.id.suspended_window_image);
		mSuspended.setOnClickListener(this);
		mTable = (ImageView) findViewById(R.id.table_display_image);
		mTable.setOnClickListener(this);
		mMessage = (ImageView) findViewById(R.id.notification_message_image);
		mMessage.setOnClickListener(this);

		prNumber = (TextView) findViewById(R.id.process_list_number);
		caNumber = (TextView) findViewById(R.id.cache_list_number);

		// Each count is the size of the list TextUtil.getListString builds from the stored value,
		// shown as text.
		prNumber.setText(TextUtil.getListString(MyApplication.mCleanPreference.getProcessList()).size() + "");
		caNumber.setText(TextUtil.getListString(MyApplication.mCleanPreference.getCacheList()).size() + "");

		if (MyApplication.mCleanPreference.getDesktopDisplay()) {
			mTable.setImageResource(switchs[colorIndex]);
		} else {
			mTable.setImageResource(R.drawable.switch_default);
		}

		if (MyApplication.mCleanPreference.getShowMessage()) {
			mMessage.setImageResource(switchs[colorIndex]);
		} else {
			mMessage.setImageResource(R.drawable.switch_default);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate and on every return to this screen; normally the floating
		// window switch just mirrors the stored flag.
		if (isInit) {
			if (MyApplication.mCleanPreference.getSuspendedForm()) {
				mSuspended.setImageResource(switchs[colorIndex]);
			} else {
				mSuspended.setImageResource(R.drawable.switch_default);
			}
		} else {
			isInit = true;
			// Back from the usage access settings: enable the floating window only if access was granted
			if (AppLockedUtil.isVersionSDK5() && AppLockedUtil.hasUsageAccessSettings(SettingActivity.this)
					&& !AppLockedUtil.hasUsageAccess(SettingActivity.this)) {
				// Access is still missing, so the switch stays off and the stored flag is left as
				// it was.
				mSuspended.setImageResource(R.drawable.switch_default);
			} else {
				mSuspended.setImageResource(switchs[colorIndex]);
				MyApplication.mCleanPreference.saveSuspendedForm(true);
				startService(new Intent(SettingActivity.this, FloatWindowService.class));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;

		case R.id.cleaning_tips_layout:
			startActivity(new Intent(this, MessageActivity.class));
			break;

		case R.id.large_file_scanning_layout:
			showDialog();
			break;

		case R.id.process_list_layout:
			Intent intent = new Intent();
			intent.setClass(this, ProcessNameActivity.class);
			intent.putExtra("type", ProcessNameActivity.TYPE_PROCESS);
			startActivityForResult(intent, REQUEST_PROCESS);
			break;

		case R.id.cache_list_layout:
			Intent intent1 = new Intent();
			intent1.setClass(this, ProcessNameActivity.class);
			intent1.putExtra("type", ProcessNameActivity.TYPE_CACHE);
			startActivityForResult(intent1, REQUEST_CACHE);
			break;

		case R.id.suspended_window_image:
			// Turning off needs no permission check: the flag is cleared and the service stopped
			// at once.
			if (MyApplication.mCleanPreference.getSuspendedForm()) {
				MyApplication.mCleanPreference.saveSuspendedForm(false);
				mSuspended.setImageResource(R.drawable.switch_default);
				stopService(new Intent(this, FloatWindowService.class));
			} else {
				// The permission path is taken only when the SDK check passes, a usage access
				// settings screen exists and access is not yet granted; otherwise the window is
				// enabled directly.
				if (AppLockedUtil.isVersionSDK5() && AppLockedUtil.hasUsageAccessSettings(SettingActivity.this)
						&& !AppLockedUtil.hasUsageAccess(SettingActivity.this)) {
					isInit = false;
					showPermissionDialog();
				} else {
					MyApplication.mCleanPreference.saveSuspendedForm(true);
					mSuspended.setImageResource(switchs[colorIndex]);
					startService(new Intent(this, FloatWindowService.class));
				}
			}
			break;
		case R.id.table_display_image:
			if (MyApplication.mCleanPreference.getDesktopDisplay()) {
				MyApplication.mCleanPreference.saveDesktopDisplay(false);
				mTable.setImageResource(R.drawable.switch_default);
			} else {
				MyApplication.mCleanPreference.saveDesktopDisplay(true);
				mTable.setImageResource(switchs[colorIndex]);
			}
			break;
		case R.id.notification_message_image:
			// closeAlarmTime is called on both branches; when turning on it comes before
			// startTimeInfo.
			if (MyApplication.mCleanPreference.getShowMessage()) {
				MyApplication.mCleanPreference.saveShowMessage(false);
				mMessage.setImageResource(R.drawable.switch_default);
				NotificationManage.getInstance().closeAlarmTime();
			} else {
				MyApplication.mCleanPreference.saveShowMessage(true);
				mMessage.setImageResource(switchs[colorIndex]);
				NotificationManage.getInstance().closeAlarmTime();
				NotificationManage.getInstance().startTimeInfo();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PROCESS:
			// Only RESULT_OK updates a label; a cancelled screen leaves the old count, and
			// Bundle.getInt yields 0 when the "number" key is absent.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				prNumber.setText(bundle.getInt("number") + "");
			}
			break;
		case REQUEST_CACHE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				caNumber.setText(bundle.getInt("number") + "");
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showDialog() {
		// The Builder constructor taking a theme is an API 11 call, which the NewApi suppression
		// on this method covers.
		Builder builder = new Builder(this, AlertDialog.THEME_HOLO_DARK);
		final DialogScanFile view = new DialogScanFile(this);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		view.setOnSelectListener(new OnSelectListener() {

			@Override
			public void onBtnOnClick(String neglectType) {
				// A null selection keeps the stored big-file filter; the dialog is dismissed
				// either way.
				if (neglectType != null) {
					L.e("DialogScanFile", "大文件扫描过滤的值:" + neglectType);
					MyApplication.mCleanPreference.setBigScanNeglectType(neglectType);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showPermissionDialog() {
		Builder builder = new Builder(this, AlertDialog.THEME_HOLO_DARK);
		View view = getLayoutInflater().inflate(R.layout.activity_applocked_dialog_permission, null);
		TextView btn = (TextView) view.findViewById(R.id.applocked_permission_btn);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The action string is the value of Settings.ACTION_USAGE_ACCESS_SETTINGS; the
				// dialog is dismissed first so it is gone when the user comes back.
				Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
				startActivity(intent);
			}
		});
	}
}
