/*
 * Checks the reminder alarm cycle that NotificationManage.startTimeInfo starts. Each firing must
 * post notification 1 with auto-cancel, re-arm one ACTION_END alarm at least 48 hours later, and
 * alternate between the boost and the clean reminder. Tapping the reminder must start the
 * reminder's tool activity first and MainActivity with CLEAR_TASK second. Each call to fire
 * consumes the alarm and the started activities, so the three calls in the test depend on running
 * in order.
 */
package com.prisario.cleanmaster.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.ui.MainActivity;
import com.prisario.cleanmaster.ui.MobileAccelerateActivity;
import com.prisario.cleanmaster.ui.MobileClearActivity;
import com.prisario.cleanmaster.util.NotificationManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Returns the only scheduled alarm whose PendingIntent carries ACTION_END, or null if there is
	 * none. assertNull fails on a second match, so re-arming must replace the alarm, not add one.
	 */
	private ScheduledAlarm reminder() {
		ScheduledAlarm found = null;
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (NotificationManage.ACTION_END.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				assertNull(found);
				found = alarm;
			}
		}
		return found;
	}

	/** Fires the reminder alarm, checks the re-armed one and the posted reminder, taps it and checks what it opened. */
	private void fire(int title, Class<?> tool) throws Exception {
		long before = System.currentTimeMillis();
		alarms.fireAlarm(reminder());
		// The receiver runs on the main looper, so the looper is idled before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// before is taken ahead of firing, so with before = T the new trigger must be at least T +
		// 172800000 ms.
		assertTrue(reminder().triggerAtTime >= before + 48 * 3600 * 1000L);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getString(title), shadowOf(n).getContentTitle().toString());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		n.contentIntent.send();
		// getNextStartedActivity returns activities in the order they were started: the tool
		// first, then MainActivity.
		assertEquals(tool.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void alarmPostsTheBoostThenTheCleanReminderEachOpeningMainThenItsToolAndRearms() throws Exception {
		// Arms the first alarm. The expected titles alternate boost, clean, boost, so which
		// reminder comes next must carry over from one firing to the next.
		NotificationManage.getInstance().startTimeInfo();
		fire(R.string.notification_message, MobileAccelerateActivity.class);
		fire(R.string.notification_hint, MobileClearActivity.class);
		fire(R.string.notification_message, MobileAccelerateActivity.class);
	}
}
