/*
 * Tests the password settings screen. The first test binds LockService so it can read which lock
 * screen class the service uses. It switches from a pattern to a PIN by building the started PIN
 * screen and entering the same PIN twice, then feeds RESULT_OK back to the settings screen. It
 * checks the selected row, the service's component and the backup dialog's share intent. The
 * second test returns RESULT_CANCELED, expects the pattern to stay selected with no dialog, and
 * checks the security-question row and the backup row's PNG share.
 */
package com.prisario.applocked.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.mode.PasswordModel;
import com.prisario.applocked.mode.service.LockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static com.prisario.applocked.AppLockHost.tapPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordSettingTest {
	/**
	 * Set by the service connection's callback; it is read only after the main looper has idled,
	 * when the bind has completed.
	 */
	private LockService service;

	/**
	 * Each option row holds a check view whose selected state marks the active kind of password.
	 */
	private View check(Activity activity, int row) {
		return activity.findViewById(row).findViewById(R.id.applocked_password_setting_item_check);
	}

	@Test
	public void switchingToAPinStoresItTellsTheMonitorAndBacksItUp() {
		PasswordModel.setPicturePassword("0124");
		RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(), LockService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = ((LockService.LockBinder) binder).getService();
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		PasswordSetting setting = Robolectric.buildActivity(PasswordSetting.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(check(setting, R.id.applocked_password_setting_image).isSelected());
		// Before any change, the service's component matches the stored pattern lock.
		assertEquals(ActivityDeblockPicture.class.getName(), service.getComponentName().getClassName());

		setting.findViewById(R.id.applocked_password_setting_number).findViewById(R.id.applocked_password_setting_item_view).performClick();
		Intent set = shadowOf(setting).getNextStartedActivity();
		assertEquals(ActivityDeblockNumber.class.getName(), set.getComponent().getClassName());
		ActivityController<ActivityDeblockNumber> number = Robolectric.buildActivity(ActivityDeblockNumber.class, set).setup();
		// Entered twice: after the second, matching entry the PIN is stored, the picture password
		// is cleared, and the screen reports RESULT_OK.
		tapPin(number.get(), "2580");
		tapPin(number.get(), "2580");
		assertEquals(Activity.RESULT_OK, shadowOf(number.get()).getResultCode());
		assertEquals("2580", PasswordModel.getNumberPassword());
		assertNull(PasswordModel.getPicturePassword());
		// The result is delivered by hand because the PIN screen was built separately rather than
		// launched from the settings screen.
		shadowOf(setting).receiveResult(set, Activity.RESULT_OK, null);
		assertTrue(check(setting, R.id.applocked_password_setting_number).isSelected());
		assertFalse(check(setting, R.id.applocked_password_setting_image).isSelected());
		assertEquals(ActivityDeblockNumber.class.getName(), service.getComponentName().getClassName());

		// The latest dialog is the backup prompt that appears after the successful change.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.findViewById(R.id.applocked_backup_confirm).performClick();
		assertFalse(dialog.isShowing());
		// The confirm button starts a chooser, and the actual send intent is carried inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("2580"));
	}

	@Test
	public void aCancelledChangeKeepsThePatternTheBackupRowSavesItAsAPicture() {
		PasswordModel.setPicturePassword("0124");
		PasswordSetting setting = Robolectric.buildActivity(PasswordSetting.class).setup().get();
		setting.findViewById(R.id.applocked_password_setting_number).findViewById(R.id.applocked_password_setting_item_view).performClick();
		shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(check(setting, R.id.applocked_password_setting_image).isSelected());
		// No dialog after a cancelled change, so the backup prompt depends on a successful result.
		assertNull(ShadowAlertDialog.getLatestDialog());
		setting.findViewById(R.id.applocked_password_setting_secrecy).performClick();
		assertEquals(ActivitySecurityQuestion.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		setting.findViewById(R.id.applocked_password_setting_backup).performClick();
		Intent send = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The streamed file must exist and have content, which shows the pattern was written out
		// as a PNG.
		assertTrue(new File(uri.getPath()).length() > 0);
	}
}
