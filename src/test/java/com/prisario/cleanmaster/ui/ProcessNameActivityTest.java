/*
 * Walks the two ignore lists reached from the settings screen. Each list row opens
 * ProcessNameActivity for a result. Taps on its select controls change which packages are stored,
 * and the result passed back makes SettingActivity refresh its count. Three installed packages are
 * first added to the package manager so the list has rows, and the process list starts with com.b
 * already ignored.
 */
package com.prisario.cleanmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProcessNameActivityTest {
	@Test
	public void ignoreListsAreSavedAndTheirCountsShowInSettings() throws Exception {
		for (String pkg : new String[] {"com.a", "com.b", "com.c"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
			PackageStats stats = new PackageStats(pkg);
			// Each package gets 1 MiB of code size through PackageStats, which is stored with it
			// in the shadow package manager.
			stats.codeSize = 1 << 20;
			shadowOf(MyApplication.mContext.getPackageManager()).addPackage(info, stats);
		}
		MyApplication.mCleanPreference.saveProcessList("com.b");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(settings);
		assertEquals("1", text(settings, R.id.process_list_number));

		settings.findViewById(R.id.process_list_layout).performClick();
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		ProcessNameActivity list = open(request.intent);
		// a is added, and c is tapped twice, which toggles it on and off again, so only a joins
		// the b already stored.
		tap(list, "com.a");
		tap(list, "com.c");
		tap(list, "com.c");
		// Back is sent as a key down and key up pair, and this leaves the list saved. The split
		// string has no fixed order, so sets are compared.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(new HashSet<String>(Arrays.asList("com.a", "com.b")),
				new HashSet<String>(Arrays.asList(MyApplication.mCleanPreference.getProcessList().split(","))));
		// The result must be handed to the settings screen by hand. Only then does its count
		// change from 1 to 2.
		shadow.receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("2", text(settings, R.id.process_list_number));

		settings.findViewById(R.id.cache_list_layout).performClick();
		request = shadow.getNextStartedActivityForResult();
		list = open(request.intent);
		tap(list, "com.c");
		// The back view on this screen also saves. The cache list is kept apart from the process
		// list, whose count stays at 2.
		list.findViewById(R.id.process_back).performClick();
		assertEquals("com.c", MyApplication.mCleanPreference.getCacheList());
		shadow.receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("1", text(settings, R.id.cache_list_number));
		assertEquals("2", text(settings, R.id.process_list_number));
	}

	/**
	 * Waits up to 100 rounds of 20 ms, idling the main looper each time, until at least three rows
	 * are laid out. After about two seconds it returns anyway, and later lookups may then find
	 * fewer rows.
	 */
	private static ProcessNameActivity open(Intent intent) throws Exception {
		ProcessNameActivity activity = Robolectric.buildActivity(ProcessNameActivity.class, intent).setup().get();
		ListView view = (ListView) activity.findViewById(R.id.process_listView);
		for (int i = 0; i < 100 && view.getChildCount() < 3; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * Matches rows by package name and clicks the select control of each match. It takes child
	 * index to equal adapter position, which holds while the list is not scrolled.
	 */
	private static void tap(ProcessNameActivity activity, String pkg) {
		ListView view = (ListView) activity.findViewById(R.id.process_listView);
		for (int i = 0; i < view.getChildCount(); i++) {
			if (pkg.equals(((AppEntity) view.getItemAtPosition(i)).getPackName())) {
				view.getChildAt(i).findViewById(R.id.name_list_adapter_select).performClick();
			}
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
