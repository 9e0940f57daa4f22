/*
 * Robolectric tests of NotificationActivity that put saved snapshots in place by hand and then tap
 * rows of its list. Each snapshot is a one-byte file under CleanMaster/notification_cache on
 * external storage, registered with the NotificationWrapper singleton. AsyncTask work is made to
 * run inline, and the main looper is idled after setup and after each tap so that posted results
 * reach the list before any assertion. The tests expect rows ordered by date descending, and
 * expect a tap to delete the file, drop the row and start the package's launcher screen when one
 * exists.
 */
package com.prisario.notification.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.notification.entity.NotificationEntity;
import com.prisario.notification.mode.NotificationWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes one byte so the file exists and is non-empty, then registers the entity. mkdirs
	 * returns false when the folder already exists, which is harmless here. The returned entity is
	 * used only to compare paths.
	 */
	private NotificationEntity saved(String pkg, String name, long date) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "CleanMaster/notification_cache");
		dir.mkdirs();
		NotificationEntity ent = new NotificationEntity();
		ent.packageName = pkg;
		ent.path = new File(dir, name).getPath();
		ent.date = date;
		try (FileOutputStream out = new FileOutputStream(ent.path)) {
			out.write(1);
		}
		NotificationWrapper.getInstance().addNotificationList(ent);
		return ent;
	}

	/**
	 * Runs everything posted to the main looper, including delayed tasks due within 500 ms of
	 * simulated time.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void savedSnapshotsAreListedNewestFirstAndATapRemovesOneAndOpensItsApp() throws Exception {
		// In paused-looper mode this runs doInBackground on the calling thread, while
		// onPostExecute is still posted to the main looper, which is why idle() follows each step.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Main");
		// Registers a MAIN/LAUNCHER activity for com.example.chat so that a launcher lookup for
		// that package resolves to chat.
		pm.addActivityIfNotPresent(chat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(chat, launcher);
		// With dates 1000 and 2000, newer is expected at row 0.
		NotificationEntity older = saved("com.example.chat", "IMG_1", 1000L);
		NotificationEntity newer = saved("com.example.chat", "IMG_2", 2000L);

		ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
		NotificationActivity activity = controller.get();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.notification_listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(newer.path, ((NotificationEntity) list.getAdapter().getItem(0)).path);

		// Row 0 is newer, so its file should go and chat should be started.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertFalse(new File(newer.path).exists());
		assertEquals(chat, shadowOf(activity).getNextStartedActivity().getComponent());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(older.path, ((NotificationEntity) list.getAdapter().getItem(0)).path);

		// The last row is removed, so the empty view should show and the wrapper should hold
		// nothing.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notification_empty).getVisibility());
		assertEquals(0, NotificationWrapper.getInstance().queryNotificationList().size());
		controller.destroy();
	}

	@Test
	public void aTapOnASnapshotOfAnAppWithNoLauncherScreenOnlyRemovesIt() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// No activity is registered for com.example.gone, so the tap has no launcher screen to
		// open and should only delete the file.
		NotificationEntity gone = saved("com.example.gone", "IMG_1", 1000L);
		NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.notification_listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertFalse(new File(gone.path).exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
