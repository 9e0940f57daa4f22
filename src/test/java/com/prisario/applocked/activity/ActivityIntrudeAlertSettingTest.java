/*
 * Checks the intruder-alert settings screen. Two stored alerts show as two unread. The switch
 * turns the alert preference on. Picking an item in the photo-count dialog stores it, updates the
 * label and closes the dialog, while cancel keeps the stored value. The unread-count row opens the
 * alert list.
 */
package com.prisario.applocked.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AlertEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.prisario.applocked.AppLockHost.waitAppsLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityIntrudeAlertSettingTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void switchAndPhotoCountAreStoredAndTheUnreadCountOpensTheList() throws Exception {
		// Lets the app-list load begun at process start finish before this test writes to the
		// database.
		waitAppsLoaded();
		// Two alerts with the current time, so the unread count shown below is 2.
		for (String path : new String[] { "/data/a.jpg", "/data/b.jpg" }) {
			AlertEntity alert = new AlertEntity();
			alert.setPath(path);
			alert.setTime(System.currentTimeMillis());
			DBHandlerAppLocked.getInstance().insertIntrudeAlert(alert);
		}
		ActivityIntrudeAlertSetting setting = Robolectric.buildActivity(ActivityIntrudeAlertSetting.class).setup().get();
		assertEquals(setting.getString(R.string.not_read_alert, 2), text(setting.getWindow().getDecorView(), R.id.applocked_intrude_alert_count));
		assertEquals(setting.getString(R.string.number_order, 1), text(setting.getWindow().getDecorView(), R.id.applocked_intrude_error_number));

		// The switch sits inside an included item, so it is found in two steps. One click turns
		// the preference on.
		setting.findViewById(R.id.applocked_intrude_switch).findViewById(R.id.applocked_menu_item_switch).performClick();
		assertTrue(MyApplication.mPreference.getIntrudeAlertValue());

		setting.findViewById(R.id.applocked_intrude_error).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Picking this item stores 3 while the label shows 5, so the stored value and the number
		// shown are not the same.
		dialog.findViewById(R.id.applocked_select_quintic).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, MyApplication.mPreference.getAlertPhotoCountValue());
		assertEquals(setting.getString(R.string.number_order, 5), text(setting.getWindow().getDecorView(), R.id.applocked_intrude_error_number));

		setting.findViewById(R.id.applocked_intrude_error).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// Reopening the dialog marks the stored choice as selected.
		assertTrue(dialog.findViewById(R.id.applocked_select_quintic).findViewById(R.id.applocked_select_item_icon).isSelected());
		dialog.findViewById(R.id.applocked_select_cancel).performClick();
		// Cancel closes the dialog without changing the stored value.
		assertEquals(3, MyApplication.mPreference.getAlertPhotoCountValue());

		setting.findViewById(R.id.applocked_intrude_alert).performClick();
		assertEquals(ActivityIntrudeAlert.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}
}
