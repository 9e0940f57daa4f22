/*
 * Checks that AppWrapper's load builds its lists from the installed launcher apps and the locked
 * table. Two locked rows are inserted first, one of them for an app that is not installed. After
 * the load, that app's row is removed, WhatsApp is marked locked and carries its name, and this
 * package is left out. The recommended and other lists together match the installed count. load is
 * public and is used by other tests as well.
 */
package com.prisario.applocked.mode;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.prisario.applocked.AppLockHost.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppWrapperTest {

	/** Runs AppWrapper's load as MyApplication starts it, waiting (bounded) for its result. */
	public static void load() {
		AppWrapper wrapper = AppWrapper.getInstance();
		wrapper.init(RuntimeEnvironment.getApplication());
		waitLoaded(wrapper);
	}

	private static void waitLoaded(AppWrapper wrapper) {
		// Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so work
		// posted to it can run and set hasLoaded.
		for (int i = 0; i < 500 && !wrapper.hasLoaded; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if loading has not finished within the bound.
		assertTrue(wrapper.hasLoaded);
	}

	private static List<String> names(List<AppEntity> list) {
		List<String> names = new ArrayList<String>();
		for (AppEntity e : list) {
			names.add(e.getPackageName());
		}
		return names;
	}

	@Test
	public void loadsLauncherAppsMarksLockedFromDbAndDropsRowsOfGoneApps() throws Exception {
		install("com.whatsapp", "WhatsApp", "com.android.mms", "Messages", "org.notes", "Notes");
		AppEntity gone = new AppEntity();
		gone.setPackageName("com.gone.app");
		AppEntity locked = new AppEntity();
		locked.setPackageName("com.whatsapp");
		// A time is set only on the locked row; the row for the missing app keeps its default.
		locked.setTime(1000);
		DBHandlerAppLocked.getInstance().insertLockedApp(gone);
		DBHandlerAppLocked.getInstance().insertLockedApp(locked);

		load();
		AppWrapper wrapper = AppWrapper.getInstance();
		List<String> installed = names(wrapper.getInstalledList());
		assertFalse(installed.contains(RuntimeEnvironment.getApplication().getPackageName())); // never locked by LockService
		assertTrue(installed.containsAll(names(wrapper.getRecommendAppList())));
		assertEquals(installed.size(), wrapper.getRecommendAppList().size() + wrapper.getUnRecommendAppList().size());
		assertTrue(names(wrapper.getRecommendAppList()).containsAll(java.util.Arrays.asList("com.whatsapp", "com.android.mms")));
		assertTrue(names(wrapper.getUnRecommendAppList()).contains("org.notes"));
		assertEquals("WhatsApp", wrapper.getPackNameChildApp("com.whatsapp").getName());
		assertEquals(java.util.Arrays.asList("com.whatsapp"), wrapper.getLockAppPackNameList());
		assertTrue(wrapper.getPackNameChildApp("com.whatsapp").isLocked());
		assertFalse(wrapper.getPackNameChildApp("org.notes").isLocked());
		assertEquals(java.util.Arrays.asList("com.whatsapp"), names(DBHandlerAppLocked.getInstance().queryLockedApp()));
	}
}
