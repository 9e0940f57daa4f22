/*
 * Drives NotificationListener through the ListenerShadow status bar. Each notification is both
 * posted there and passed to onNotificationPosted, and the test then checks what stays active and
 * what is saved. Native graphics mode gives real pixels, so a saved snapshot can be decoded and
 * checked for width, a white corner and the red large icon. Only com.example.chat is ticked, and
 * the preference is turned on only after a first post. The test expects only clearable
 * notifications of ticked apps to be cancelled and stored, newest first, and shown by the open
 * NotificationActivity.
 */
package com.prisario.notification.service;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.ListenerShadow;
import com.prisario.MyApplication;
import com.prisario.notification.activity.NotificationActivity;
import com.prisario.notification.database.NotificationDBManager;
import com.prisario.notification.entity.AppEntity;
import com.prisario.notification.entity.NotificationEntity;
import com.prisario.notification.mode.NotificationWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadow.api.Shadow.extract;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ListenerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationListenerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Arguments after the notification are the current user, no override group key and when, which
	 * becomes the post time; saved dates are compared with it at 388.
	 */
	private static StatusBarNotification post(String pkg, int id, Notification n, long when) {
		return new StatusBarNotification(pkg, pkg, id, null, 10001, 0, n, Process.myUserHandle(), null, when);
	}

	private Notification chat(String title, String text) {
		return new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(title).setContentText(text).build();
	}

	@Test
	public void clearableNotificationsOfATickedAppAreCancelledAndSavedAsSnapshotsTheListShows() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Host: the native graphics runtime sets itself up on its first file decode, which must not be on two
		// threads at once; a device's is ready before the app runs, so it is set up here first.
		File warm = new File(app.getCacheDir(), "warm.png");
		try (FileOutputStream out = new FileOutputStream(warm)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(warm.getPath());
		// Installs both packages with a bare ApplicationInfo so the package manager knows them.
		for (String pkg : new String[] { "com.example.chat", "com.example.mail" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		ComponentName listener = new ComponentName(app, NotificationListener.class);
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
		AppEntity chatApp = new AppEntity();
		chatApp.packageName = "com.example.chat";
		NotificationDBManager.getInstance().insertInterceptApp(chatApp);

		ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
		NotificationActivity screen = controller.get();
		NotificationListener service = Robolectric.buildService(NotificationListener.class,
				new Intent().setComponent(listener)).create().bind().get();
		ListenerShadow statusBar = extract(service);
		// Posted while the preference is still off, so it is expected to stay active.
		StatusBarNotification whileOff = post("com.example.chat", 7, chat("Ann", "Are you there?"), 100L);
		statusBar.post(whileOff);
		service.onNotificationPosted(whileOff);
		assertEquals(1, service.getActiveNotifications().length);

		MyApplication.mPreference.setNotificationDisturbValue(true);
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		Notification withIcon = new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle("Ann").setContentText("Lunch at one?").setLargeIcon(red).build();
		Notification titleOnly = chat("Backup done", null);
		titleOnly.contentView = null; // as an app that targets SDK 24 or later posts it
		Notification ongoing = chat("Upload", "50%");
		// Marks it ongoing, which makes it not clearable, so it is expected to stay active.
		ongoing.flags |= Notification.FLAG_ONGOING_EVENT;
		// Expected outcome: ids 1 and 2 are cancelled and saved. Ongoing id 3 and mail id 4, whose
		// app is not ticked, stay active with id 7, giving 3 active.
		StatusBarNotification[] posted = { post("com.example.chat", 1, withIcon, 2000L),
				post("com.example.chat", 2, titleOnly, 1000L), post("com.example.chat", 3, ongoing, 3000L),
				post("com.example.mail", 4, chat("Bob", "Hi"), 4000L) };
		for (StatusBarNotification sbn : posted) {
			statusBar.post(sbn);
			service.onNotificationPosted(sbn);
		}
		// One second of looper time lets the queued snapshot work and the list refresh finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(3, service.getActiveNotifications().length);
		List<NotificationEntity> saved = NotificationWrapper.getInstance().queryNotificationList();
		assertEquals(2, saved.size());
		assertEquals("com.example.chat", saved.get(0).packageName);
		assertEquals(2000L, saved.get(0).date);
		// The snapshot posted at 2000 comes before the one at 1000, whatever order they were
		// posted in.
		assertEquals(1000L, saved.get(1).date);
		assertTrue(saved.get(0).path.startsWith(Environment.getExternalStorageDirectory() + "/CleanMaster/notification_cache/IMG_"));
		BufferedImage snapshot = ImageIO.read(new File(saved.get(0).path));
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, snapshot.getWidth());
		// The top-right pixel is expected to be white, the background the snapshot is drawn on.
		assertEquals(Color.WHITE, snapshot.getRGB(snapshot.getWidth() - 1, 0));
		int redPixels = 0;
		// Counts pure red pixels along the middle row of the left half, where the 40x40 red large
		// icon is expected.
		for (int x = 0; x < snapshot.getWidth() / 2; x++) {
			if (snapshot.getRGB(x, snapshot.getHeight() / 2) == Color.RED) {
				redPixels++;
			}
		}
		assertTrue(redPixels > 10);
		// The title-only notification has no content view, yet a non-empty file is still expected.
		assertTrue(new File(saved.get(1).path).length() > 0);
		assertEquals(2, ((ListView) screen.findViewById(R.id.notification_listView)).getAdapter().getCount());
		controller.destroy();
	}
}
