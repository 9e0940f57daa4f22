/*
 * Opens the reminder settings screen with the intent that SettingActivity starts. Each toggle and
 * dialog choice is written to PreferenceService. A fresh MessageActivity then shows the stored
 * values. The tips switch toggles, so a second tap turns it off again.
 */
package com.prisario.cleanmaster.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.util.PreferenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	@Test
	public void remindersAreStoredAndShownAgain() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.cleaning_tips_layout).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		PreferenceService pref = MyApplication.mCleanPreference;
		// With nothing chosen yet, the interval label is every_few_days1.
		assertEquals(activity.getString(R.string.every_few_days1), text(activity, R.id.interval_time));

		long before = System.currentTimeMillis();
		activity.findViewById(R.id.garbage_cleaning_tips).performClick();
		assertTrue(pref.getIsTips());
		// Turning tips on records the current time as the clean time, so the interval counts from
		// then.
		assertTrue(pref.getCleanTime() >= before);
		activity.findViewById(R.id.reminder_interval_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The third line of the interval dialog stores 7 days and closes the dialog.
		dialog.findViewById(R.id.dialong_line3).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(7, pref.getInterval());
		activity.findViewById(R.id.reminder_size_layout).performClick();
		// The fourth line of the size dialog stores 500 MiB and shows the ram_size3 label.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialong_line4).performClick();
		assertEquals(500L * 1024 * 1024, pref.getSizeReminder());
		assertEquals(activity.getString(R.string.ram_size3), text(activity, R.id.reminder_size_value));
		activity.findViewById(R.id.space_insufficient_reminder_image).performClick();
		assertTrue(pref.getSpaceCrunch());
		activity.findViewById(R.id.uninstall_residue_alert_image).performClick();
		assertTrue(pref.getUnloadingResidue());

		activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// After 7 days was chosen, the interval label is every_few_days2.
		assertEquals(activity.getString(R.string.every_few_days2), text(activity, R.id.interval_time));
		assertEquals("500 MB", text(activity, R.id.reminder_size_value));
		activity.findViewById(R.id.garbage_cleaning_tips).performClick();
		assertFalse(pref.getIsTips());
	}

	private static String text(MessageActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
