/*
 * Checks the intruder-photo list and the full-screen view. Rows are newest first and labelled
 * today, yesterday or a full date, with an unread mark. Each thumbnail loads later and is waited
 * for. Opening a row shows it full screen and marks it read. Delete mode removes a row, and the
 * first back press leaves delete mode while the second closes the list. The test sets the default
 * time zone so that 08:30 today has already passed, and restores the zone afterwards.
 */
package com.prisario.applocked.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AlertEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.prisario.applocked.AppLockHost.waitAppsLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityIntrudeAlertTest {
	/**
	 * Captured when the test object is built and restored after the test, so the zone set here
	 * does not carry over to later tests in the same JVM.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** A photo the camera left, recorded as the intruder photo does. */
	private static File alert(long time) throws Exception {
		// Writes a real 40×30 JPEG into the app's files folder so that loading the photo finds an
		// image. The file name comes from the time.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + time + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		AlertEntity alert = new AlertEntity();
		alert.setPath(file.getAbsolutePath());
		alert.setTime(time);
		DBHandlerAppLocked.getInstance().insertIntrudeAlert(alert);
		return file;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsPhotoTimeAndUnreadMarkOpensOneFullScreenAndDeletes() throws Exception {
		// A zone where it is 15:00 now, so this morning is a few hours back.
		long now = System.currentTimeMillis();
		// Finds the offset that makes local time 15:00 now. The double modulo keeps the result in
		// [0, 24 h) even when Java's % is negative. At 10:00 UTC the offset is 5 h. At 20:00 UTC
		// it is −18 h, which wraps to 19 h.
		long offset = ((15 * 3600000L - now % 86400000L) % 86400000L + 86400000L) % 86400000L;
		// Offsets of 12 h or more are moved back by a day into [−12 h, +12 h), so 19 h becomes −5
		// h.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset < 12 * 3600000L ? offset : offset - 86400000L), "test"));
		// Today at 08:30:00 local time, about six and a half hours before now.
		Calendar morning = Calendar.getInstance();
		morning.set(Calendar.HOUR_OF_DAY, 8);
		morning.set(Calendar.MINUTE, 30);
		morning.set(Calendar.SECOND, 0);
		waitAppsLoaded();
		File first = alert(morning.getTimeInMillis());
		File second = alert(morning.getTimeInMillis() - 86400000L);
		// Three days back is neither today nor yesterday, so that row shows a date.
		alert(morning.getTimeInMillis() - 3 * 86400000L);

		ActivityIntrudeAlert list = Robolectric.buildActivity(ActivityIntrudeAlert.class).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.applocked_alert_listview);
		// Runs posted work so the list lays out its rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, listView.getChildCount());
		assertEquals(list.getString(R.string.today) + " 08:30:00", text(listView.getChildAt(0), R.id.applocked_alert_item_time));
		assertEquals(list.getString(R.string.yesterday) + " 08:30:00", text(listView.getChildAt(1), R.id.applocked_alert_item_time));
		assertTrue(text(listView.getChildAt(2), R.id.applocked_alert_item_time).matches("\\d{4}-\\d\\d-\\d\\d 08:30:00"));
		assertEquals(View.VISIBLE, listView.getChildAt(0).findViewById(R.id.applocked_alert_item_make).getVisibility());
		// Opening the list sets the has-read flag.
		assertTrue(MyApplication.mPreference.getHasReadAlertValue());
		// The thumbnail arrives later. The loop polls at most 50 times, with a 20 ms sleep and a
		// looper idle each time.
		for (int i = 0; i < 50 && ((ImageView) listView.getChildAt(0).findViewById(R.id.applocked_alert_item_icon)).getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(((ImageView) listView.getChildAt(0).findViewById(R.id.applocked_alert_item_icon)).getDrawable());

		shadowOf(listView).performItemClick(0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(first.getAbsolutePath(), open.getStringExtra("path"));
		// Opening the first row marks it read, so the unread count drops from 3 to 2.
		assertEquals(2, DBHandlerAppLocked.getInstance().queryUnreadAlertCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, listView.getChildAt(0).findViewById(R.id.applocked_alert_item_make).getVisibility());
		ActivityIntrudeAlertInfo info = Robolectric.buildActivity(ActivityIntrudeAlertInfo.class, open).setup().get();
		assertEquals(list.getString(R.string.today) + " 08:30:00", ((TextView) info.findViewById(R.id.applocked_alert_info_time)).getText().toString());
		ImageView photo = (ImageView) info.findViewById(R.id.applocked_alert_info_image);
		for (int i = 0; i < 50 && photo.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(photo.getDrawable());

		// Switches the list into remove mode, which changes the title.
		list.findViewById(R.id.applocked_alert_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getString(R.string.remove_alert), ((TextView) list.findViewById(R.id.applocked_alert_title)).getText().toString());
		// Removes yesterday's row. The newest alert stays first in the database, and the removed
		// alert's file is still on disk.
		listView.getChildAt(1).findViewById(R.id.applocked_alert_item_remove).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<AlertEntity> left = DBHandlerAppLocked.getInstance().queryIntrudeAlert();
		assertEquals(2, left.size());
		assertEquals(first.getAbsolutePath(), left.get(0).getPath());
		assertTrue(second.isFile());
		assertEquals(2, listView.getChildCount());
		// The first back press only leaves remove mode and hides the remove buttons. The second
		// closes the list.
		list.onBackPressed();
		assertFalse(list.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, listView.getChildAt(0).findViewById(R.id.applocked_alert_item_remove).getVisibility());
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}
}
