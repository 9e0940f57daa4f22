/*
 * Robolectric tests for the software manager screen. Its pager holds an installed-apps tab (0), a
 * tab of APK files found in media (1), and a third tab, opened through apps_tab3, whose rows lead
 * to settings. The static helpers find a tab's fragment by its pager tag, read the tab's summary
 * line, and click a list row once layout has run. The first test walks uninstall, APK delete and
 * move in that order, since each step reads the state the last one left.
 */
package com.prisario.cleanmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MediaProvider;
import com.prisario.cleanmaster.Seed;
import com.prisario.cleanmaster.adapter.ListViewAdapter;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.ui.fragment.DataSoftwareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoftwareManagerActivityTest {
	/**
	 * The tag has the form "android:switcher:<pager id>:<position>" that FragmentPagerAdapter
	 * gives its pages, so only pages already added are found.
	 */
	static View page(FragmentActivity a, int tab) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.apps_viewPager + ":" + tab).getView();
	}

	static String text(View page) {
		return ((TextView) page.findViewById(R.id.apps_text)).getText().toString();
	}

	/**
	 * The idle lets the list lay out its rows, since getChildAt returns only laid-out children;
	 * the row index doubles as position and id.
	 */
	static void tap(View page, int row) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out, as a user sees it
		ListView list = (ListView) page.findViewById(R.id.apps_listView);
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void uninstallsTheSelectedAppsDeletesTheSelectedApksAndOpensSettingsToMove() throws Exception {
		MediaProvider.register();
		// Alpha's three sizes add to 12 MB, beta's to 2 MB and gamma's to 1 MB, giving "15.0 MB"
		// for 3 apps below; the system-flagged package is not counted.
		Seed.app("com.test.alpha", 1 << 20, 10 << 20, 1 << 20, 0);
		Seed.app("com.test.beta", 0, 2 << 20, 0, ApplicationInfo.FLAG_EXTERNAL_STORAGE);
		Seed.app("com.test.gamma", 0, 1 << 20, 0, 0);
		Seed.app("com.android.sys", 0, 50 << 20, 0, ApplicationInfo.FLAG_SYSTEM);
		// The remaining APKs give 5120 + 3072 = 8192 bytes, "8.0 KB"; gone.apk is deleted at once
		// and is not counted.
		File apk = Seed.media("Download/a.apk", 5120, 0);
		Seed.media("Download/b.apk", 3072, 0);
		Seed.media("Download/gone.apk", 1024, 0).delete();

		final FragmentActivity a = Robolectric.buildActivity(SoftwareManagerActivity.class).setup().get();
		Seed.idleUntil(10, () -> text(page(a, 0)).length() > 0 && text(page(a, 1)).length() > 0);
		assertEquals(a.getString(R.string.software_quantity, 3, "15.0 MB"), text(page(a, 0)));
		assertEquals(a.getString(R.string.not_install, "8.0 KB"), text(page(a, 1)));

		page(a, 0).findViewById(R.id.apps_button).performClick(); // nothing selected
		assertEquals(a.getString(R.string.select_the_file_to_process), ShadowToast.getTextOfLatestToast());
		ListView apps = (ListView) page(a, 0).findViewById(R.id.apps_listView);
		// The adapter's order is not assumed, so search it for alpha's position.
		int alpha = 0;
		while (!"com.test.alpha".equals(((AppEntity) apps.getAdapter().getItem(alpha)).getPackName())) {
			alpha++;
		}
		tap(page(a, 0), alpha);
		page(a, 0).findViewById(R.id.apps_button).performClick();
		ShadowActivity.IntentForResult unload = shadowOf((Activity) a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DELETE, unload.intent.getAction());
		assertEquals("package:com.test.alpha", unload.intent.getDataString());
		// Removing the package before the result arrives plays the user confirming, so the reload
		// counts beta and gamma: 2 apps, 2 + 1 = 3 MB.
		shadowOf(a.getPackageManager()).removePackage("com.test.alpha"); // the user confirmed
		shadowOf((Activity) a).receiveResult(unload.intent, Activity.RESULT_OK, null);
		Seed.idleUntil(10, () -> text(page(a, 0)).equals(a.getString(R.string.software_quantity, 2, "3.0 MB")));

		// Row 0 of the APK tab is a.apk, the file asserted gone next; b.apk stays as the single
		// row.
		tap(page(a, 1), 0);
		page(a, 1).findViewById(R.id.apps_button).performClick();
		assertFalse(apk.exists());
		assertEquals(1, ((ListView) page(a, 1).findViewById(R.id.apps_listView)).getAdapter().getCount());

		a.findViewById(R.id.apps_tab3).performClick();
		// The third tab loads once opened; its one row is gamma, as alpha is gone and beta carries
		// FLAG_EXTERNAL_STORAGE.
		Seed.idleUntil(10, () -> page(a, 2) != null && ((ListView) page(a, 2).findViewById(R.id.apps_listView)).getChildCount() == 1);
		((ListView) page(a, 2).findViewById(R.id.apps_listView)).getChildAt(0).findViewById(R.id.apps_item_size).performClick();
		Intent move = shadowOf((Activity) a).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, move.getAction());
		assertEquals("package:com.test.gamma", move.getDataString());
	}

	@Test
	public void aRecreatedScreenKeepsEachTabsOwnListAndLeavingBeforeTheLoadEndsIsSafe() throws Exception {
		// After recreate, each restored tab fragment must still carry its own position as
		// currentType.
		ActivityController<SoftwareManagerActivity> screen = Robolectric.buildActivity(SoftwareManagerActivity.class).setup();
		screen.recreate();
		for (int tab = 0; tab < 2; tab++) {
			assertEquals(tab, ((DataSoftwareFragment) screen.get().getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.apps_viewPager + ":" + tab)).currentType);
		}

		// The paused executor holds every AsyncTask load until runAll, so loads end after the
		// activity is destroyed; the test passes if delivering them throws nothing.
		PausedExecutorService loads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loads);
		screen = Robolectric.buildActivity(SoftwareManagerActivity.class).setup();
		screen.pause().stop().destroy();
		loads.runAll();
		shadowOf(Looper.getMainLooper()).idle(); // the loads end after the tabs are gone
	}

	@Test
	public void aMoveToSdRowReusedInTheAppListNoLongerMoves() {
		AppEntity app = new AppEntity();
		app.setName("Alpha");
		List<AppEntity> list = Collections.singletonList(app);
		// The first row is made under type 2, then refreshData is called with 0 and that row comes
		// back as convertView; clicking its size view must not reach the move listener.
		ListViewAdapter adapter = new ListViewAdapter(Seed.context(), 2, list);
		final List<AppEntity> moved = new ArrayList<AppEntity>();
		adapter.setOnMoveApkListener(moved::add);
		View row = adapter.getView(0, null, null);
		adapter.refreshData(0, list);
		adapter.getView(0, row, null).findViewById(R.id.apps_item_size).performClick();
		assertTrue(moved.isEmpty());
	}
}
