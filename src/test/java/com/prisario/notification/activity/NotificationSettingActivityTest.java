/*
 * Robolectric tests of NotificationSettingActivity. The first test checks that its switch follows
 * both the stored "disturb" preference and whether NotificationListener appears in the secure
 * enabled_notification_listeners setting. The second checks the list of launcher apps, whose ticks
 * are kept in NotificationDBManager. Access is granted by writing that setting directly. Returning
 * from the system screen is simulated by cycling the controller through pause to resume, after
 * which the activity is expected to re-read access.
 */
package com.prisario.notification.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.notification.database.NotificationDBManager;
import com.prisario.notification.entity.AppEntity;
import com.prisario.notification.service.NotificationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before each test so that every AsyncTask's background work happens inline.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Returns the resource id the switch drawable was created from, so the tests compare resources
	 * rather than pixels.
	 */
	private static int image(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.notification_setting_switch)).getDrawable())
				.getCreatedFromResId();
	}

	/**
	 * Writes a single flattened component, replacing any earlier value, so only this app's
	 * listener counts as enabled.
	 */
	private void grantAccess() {
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(app, NotificationListener.class).flattenToString());
	}

	@Test
	public void theSwitchTurnsOnOnlyWithNotificationAccessElseItSendsTheUserToGrantIt() {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// Registers an activity for the listener-settings action with the default category, so an
		// intent for that action can resolve.
		ComponentName access = new ComponentName("com.android.settings", "com.android.settings.ListenerAccess");
		pm.addActivityIfNotPresent(access);
		IntentFilter settings = new IntentFilter("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		settings.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(access, settings);
		MyApplication.mPreference.setNotificationDisturbValue(true);

		ActivityController<NotificationSettingActivity> controller = Robolectric.buildActivity(NotificationSettingActivity.class).setup();
		NotificationSettingActivity activity = controller.get();
		View cover = activity.findViewById(R.id.notification_setting_cover);
		assertEquals(R.drawable.switch_default, image(activity));
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertFalse(MyApplication.mPreference.getNotificationDisturbValue());

		activity.findViewById(R.id.notification_setting_switch).performClick();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// Simulates coming back from the settings screen without granting access: the switch and
		// preference should stay off.
		controller.pause().stop().restart().start().resume();
		assertEquals(R.drawable.switch_default, image(activity));
		assertFalse(MyApplication.mPreference.getNotificationDisturbValue());

		activity.findViewById(R.id.notification_setting_switch).performClick();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		grantAccess();
		// After access is granted, the same return should turn the switch on, hide the cover and
		// store true.
		controller.pause().stop().restart().start().resume();
		assertEquals(R.drawable.notification_switch_pressed, image(activity));
		assertEquals(View.GONE, cover.getVisibility());
		assertTrue(MyApplication.mPreference.getNotificationDisturbValue());

		// With access already on, a click should only turn it off and start nothing.
		activity.findViewById(R.id.notification_setting_switch).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(R.drawable.switch_default, image(activity));
		assertFalse(MyApplication.mPreference.getNotificationDisturbValue());
	}

	/**
	 * addActivityIfNotPresent also creates the package. getInternalMutablePackageInfo hands back
	 * the stored info, so the label and system flag set here are what later queries see.
	 */
	private void launcherApp(String pkg, String label, boolean system) {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		ApplicationInfo info = pm.getInternalMutablePackageInfo(pkg).applicationInfo;
		info.nonLocalizedLabel = label;
		if (system) {
			info.flags |= ApplicationInfo.FLAG_SYSTEM;
		}
	}

	/**
	 * Builds every row through the adapter with no recycled view, so rows scrolled off screen are
	 * included too. Each row reads as its title, plus "+" when the check is selected, for example
	 * "News+".
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.notification_setting_item_title)).getText()
					+ (row.findViewById(R.id.notification_setting_item_check).isSelected() ? "+" : ""));
		}
		return rows;
	}

	private static AppEntity app(String pkg) {
		AppEntity ent = new AppEntity();
		ent.packageName = pkg;
		return ent;
	}

	@Test
	public void launcherAppsAreTickedOrUntickedStoredAndListedTickedFirst() {
		launcherApp("com.example.chat", "Chat", false);
		launcherApp("com.example.mail", "Mail", false);
		launcherApp("com.example.news", "News", false);
		// Phone is flagged as a system app and is expected to be absent from the rows.
		launcherApp("com.android.phone", "Phone", true);
		NotificationDBManager db = NotificationDBManager.getInstance();
		db.insertInterceptApp(app("com.example.news"));
		db.insertInterceptApp(app("com.example.gone"));
		grantAccess();
		MyApplication.mPreference.setNotificationDisturbValue(true);

		ActivityController<NotificationSettingActivity> controller = Robolectric.buildActivity(NotificationSettingActivity.class).setup();
		idle();
		ListView list = (ListView) controller.get().findViewById(R.id.notification_setting_listView);
		assertEquals(Arrays.asList("News+", "Chat", "Mail"), rows(list));
		assertFalse(db.queryInterceptApp("com.example.gone"));

		list.performItemClick(list.getChildAt(2), 2, 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(list.getChildAt(2).findViewById(R.id.notification_setting_item_check).isSelected());
		assertTrue(db.queryInterceptApp("com.example.mail"));
		assertFalse(db.queryInterceptApp("com.example.news"));

		// A fresh activity re-reads the database, so the newly ticked Mail is expected to move to
		// the top.
		controller.destroy();
		list = (ListView) Robolectric.buildActivity(NotificationSettingActivity.class).setup().get()
				.findViewById(R.id.notification_setting_listView);
		idle();
		assertEquals("Mail+", rows(list).get(0));
	}
}
