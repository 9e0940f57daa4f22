/*
 * Checks the main app list. The first test installs three launcher apps through AppLockHost and
 * loads AppWrapper. It then toggles locks both in the recommended block at the top and in the full
 * ListView, reading the lock icon's resource id and the locked rows in the database after each
 * tap. A second load and a fresh activity show that the choice is kept. The second test registers
 * a Settings screen for usage access and flips the AppOpsManager mode to follow the permission
 * dialog's round trip. lockedInDb is shared with SearchActivityTest.
 */
package com.prisario.applocked.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.applocked.AppLockHost;
import com.prisario.applocked.mode.AppWrapperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

	/**
	 * Returns package names in the order queryLockedApp gives them; the assertions compare against
	 * exact lists, so that order matters.
	 */
	static List<String> lockedInDb() {
		List<String> names = new ArrayList<String>();
		for (AppEntity e : DBHandlerAppLocked.getInstance().queryLockedApp()) {
			names.add(e.getPackageName());
		}
		return names;
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.applocked_main_item_name)).getText().toString();
	}

	private static int lockIcon(View row) {
		ImageView lock = (ImageView) row.findViewById(R.id.applocked_main_item_lock);
		// Compares by the drawable's source resource id, so the check only works when the icon was
		// set from a resource.
		return shadowOf(lock.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tapsLockAndUnlockRecommendedAndOtherAppsAndTheChoiceIsKept() throws Exception {
		AppLockHost.install("com.whatsapp", "WhatsApp", "com.android.mms", "Messages", "org.notes", "Notes");
		AppWrapperTest.load();
		AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
		LinearLayout top = (LinearLayout) list.findViewById(R.id.applocked_main_top);
		// The recommended rows sit at child positions 1 and 3, and which app lands at which is not
		// fixed, so the row is chosen by its name.
		assertEquals(4, top.getChildCount());
		View mms = name(top.getChildAt(1)).equals("Messages") ? top.getChildAt(1) : top.getChildAt(3);
		mms.performClick();
		// The row is looked up again after the click because the block may be rebuilt and
		// reordered, which would leave the old View stale.
		mms = name(top.getChildAt(1)).equals("Messages") ? top.getChildAt(1) : top.getChildAt(3);
		assertEquals(R.drawable.app_lock_pressed, lockIcon(mms));

		ListView apps = (ListView) list.findViewById(R.id.applocked_main_listview);
		// Lets posted list updates run before the adapter is searched.
		shadowOf(Looper.getMainLooper()).idle();
		// The loop keeps the last match; -1 is left only when org.notes is absent from the
		// adapter.
		int notes = -1;
		for (int i = 0; i < apps.getCount(); i++) {
			if ("org.notes".equals(((AppEntity) apps.getItemAtPosition(i)).getPackageName())) {
				notes = i;
			}
		}
		assertTrue(shadowOf(apps).performItemClick(notes));
		assertEquals(R.drawable.app_lock_pressed, lockIcon(apps.getChildAt(notes)));
		// The newly locked app comes before the one locked earlier, so the assertion expects the
		// latest lock first in the database order.
		assertEquals(Arrays.asList("org.notes", "com.android.mms"), lockedInDb());
		assertTrue(shadowOf(apps).performItemClick(notes));
		assertEquals(R.drawable.app_lock_normal, lockIcon(apps.getChildAt(notes)));
		assertEquals(Arrays.asList("com.android.mms"), lockedInDb());

		// Opened again after a restart: the locked recommended app leads the block.
		AppWrapperTest.load();
		// A fresh activity after a fresh load, so the top block is built from stored state rather
		// than from the earlier views.
		list = Robolectric.buildActivity(AppListActivity.class).setup().get();
		top = (LinearLayout) list.findViewById(R.id.applocked_main_top);
		assertEquals("Messages", name(top.getChildAt(1)));
		assertEquals(R.drawable.app_lock_pressed, lockIcon(top.getChildAt(1)));
		assertEquals(R.drawable.app_lock_normal, lockIcon(top.getChildAt(3)));
	}

	@Test
	public void withoutUsageAccessTheDialogSendsToSettingsAndClosesTheListIfStillRefused() {
		Context app = RuntimeEnvironment.getApplication();
		ResolveInfo settings = new ResolveInfo();
		settings.activityInfo = new ActivityInfo();
		settings.activityInfo.packageName = "com.android.settings";
		settings.activityInfo.name = "com.android.settings.UsageAccessSettings";
		// Registers an activity for the usage-access settings action so that the dialog's button
		// has something to start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
		AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		// MODE_IGNORED makes the app lack usage-stats access, which is what makes the list open
		// its permission dialog during setup.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

		AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.applocked_permission_btn).performClick();
		Intent toSettings = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, toSettings.getAction());
		// Access is granted before the result arrives, so even a cancelled result closes the
		// dialog and keeps the list open.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		shadowOf(list).receiveResult(toSettings, android.app.Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(list.isFinishing());

		// Second round: access is still refused when the result comes back, and this time the list
		// finishes.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
		list = Robolectric.buildActivity(AppListActivity.class).setup().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.applocked_permission_btn).performClick();
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(list.isFinishing());
	}
}
