/*
 * Checks the switches and dialogs of SettingActivity. setUp makes the usage access settings intent
 * resolve, builds the activity and clears the services it started, so each test sees only the
 * starts its own clicks cause. The switch test follows the floating window service, two stored
 * flags and the reminder alarm. The usage access test takes the activity through restarts to show
 * the floating window turns on only once access is granted. The scan filter test stores a dialog
 * choice and shows that Cancel keeps it.
 */
package com.prisario.cleanmaster.ui;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.ui.window.FloatWindowService;
import com.prisario.cleanmaster.util.NotificationManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private ActivityController<SettingActivity> controller;
	private SettingActivity activity;
	private ShadowActivity shadow;

	@Before
	public void setUp() {
		ResolveInfo settings = new ResolveInfo();
		settings.activityInfo = new ActivityInfo();
		settings.activityInfo.packageName = "com.android.settings";
		settings.activityInfo.name = "com.android.settings.UsageAccessSettings";
		// Makes the usage access settings intent resolve to a settings activity in the shadow
		// package manager.
		shadowOf(MyApplication.mContext.getPackageManager()).addResolveInfoForIntent(
				new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
		controller = Robolectric.buildActivity(SettingActivity.class).setup();
		activity = controller.get();
		shadow = shadowOf(activity);
		// Services started while setting up are dropped, so getNextStartedService only returns
		// starts caused by the test itself.
		shadow.clearStartedServices();
	}

	private void setUsageAccess(int mode) {
		// Sets the usage stats app op for this uid and package. MODE_ALLOWED counts as granted
		// here, while MODE_DEFAULT leads to the permission dialog.
		shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
				AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), mode);
	}

	/**
	 * Scheduled alarms whose PendingIntent carries NotificationManage.ACTION_END. Alarms with no
	 * PendingIntent are skipped before the saved intent is read.
	 */
	private static List<ShadowAlarmManager.ScheduledAlarm> bombAlarms() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) MyApplication.mContext.getSystemService(Context.ALARM_SERVICE));
		return alarms.getScheduledAlarms().stream().filter(a -> a.operation != null
				&& NotificationManage.ACTION_END.equals(shadowOf(a.operation).getSavedIntent().getAction())).collect(Collectors.toList());
	}

	@Test
	public void switchesStoreTheirStateDriveTheFloatingWindowAndTheReminderAlarm() {
		setUsageAccess(AppOpsManager.MODE_ALLOWED);
		activity.findViewById(R.id.suspended_window_image).performClick();
		assertTrue(MyApplication.mCleanPreference.getSuspendedForm());
		assertEquals(FloatWindowService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		activity.findViewById(R.id.suspended_window_image).performClick();
		assertFalse(MyApplication.mCleanPreference.getSuspendedForm());
		assertEquals(FloatWindowService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());

		activity.findViewById(R.id.table_display_image).performClick();
		assertTrue(MyApplication.mCleanPreference.getDesktopDisplay());
		activity.findViewById(R.id.table_display_image).performClick();
		assertFalse(MyApplication.mCleanPreference.getDesktopDisplay());

		// The message switch starts on, so the first click turns it off and no ACTION_END alarm is
		// set.
		activity.findViewById(R.id.notification_message_image).performClick();
		assertFalse(MyApplication.mCleanPreference.getShowMessage());
		assertTrue(bombAlarms().isEmpty());
		long now = System.currentTimeMillis();
		activity.findViewById(R.id.notification_message_image).performClick();
		assertTrue(MyApplication.mCleanPreference.getShowMessage());
		assertEquals(1, bombAlarms().size());
		// Turning the switch on schedules one alarm about 48 hours ahead. The minute of slack
		// covers the time between reading now and the click.
		assertTrue(Math.abs(bombAlarms().get(0).getTriggerAtMs() - now - 48L * 3600 * 1000) < 60000);
		// Turning the switch off again removes the alarm, so the count drops to zero.
		activity.findViewById(R.id.notification_message_image).performClick();
		assertTrue(bombAlarms().isEmpty());
	}

	@Test
	public void floatingWindowWaitsForUsageAccess() {
		setUsageAccess(AppOpsManager.MODE_DEFAULT);
		activity.findViewById(R.id.suspended_window_image).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.applocked_permission_btn).performClick();
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());
		// Coming back through restart and resume without access leaves the switch off and starts
		// no service.
		controller.pause().stop().restart().start().resume();
		assertFalse(MyApplication.mCleanPreference.getSuspendedForm());
		assertNull(shadow.getNextStartedService());

		activity.findViewById(R.id.suspended_window_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.applocked_permission_btn).performClick();
		setUsageAccess(AppOpsManager.MODE_ALLOWED);
		// Access is granted while the user is away, so on resume the switch turns on and the
		// floating window service starts.
		controller.pause().stop().restart().start().resume();
		assertTrue(MyApplication.mCleanPreference.getSuspendedForm());
		assertEquals(FloatWindowService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

		// Clicking a switch that is on turns it off directly, with no dialog, and the next resume
		// starts nothing.
		activity.findViewById(R.id.suspended_window_image).performClick();
		controller.pause().stop().restart().start().resume();
		assertFalse(MyApplication.mCleanPreference.getSuspendedForm());
		assertNull(shadow.getNextStartedService());
	}

	@Test
	public void scanFilterIsStoredAndCancelKeepsIt() {
		activity.findViewById(R.id.large_file_scanning_layout).performClick();
		// Row 1 is clicked twice and rows 2 and 3 never. The stored value has one field per row in
		// order: rows 0 and 4, clicked once, give 1; row 1 gives 0; untouched rows give null.
		clickRows(ShadowDialog.getLatestDialog(), 0, 1, 1, 4);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		assertEquals("1#0#null#null#1", MyApplication.mCleanPreference.getBigScanNeglectType());
		activity.findViewById(R.id.large_file_scanning_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickRows(dialog, 2);
		// Cancel closes the dialog and discards the row 2 click, so the stored string stays the
		// same.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("1#0#null#null#1", MyApplication.mCleanPreference.getBigScanNeglectType());
	}

	private static void clickRows(Dialog dialog, int... rows) {
		// Idling first lets the dialog's list lay out its rows, so getChildAt can return them.
		// Position and id are both passed as the row index.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_scan_file_list);
		for (int row : rows) {
			list.performItemClick(list.getChildAt(row), row, row);
		}
	}
}
