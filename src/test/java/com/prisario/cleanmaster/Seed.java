/*
 * Sets up device state for Robolectric tests. It registers installed packages with their size
 * stats, adds running processes with their memory, and creates files of exact lengths on external
 * storage, which media() also adds to MediaProvider. Every helper works on the one application
 * that context() returns, so seeded state builds up across calls within a test. Tests seed first,
 * then start a screen, then wait with idleUntil for background work to reach the expected state.
 */
package com.prisario.cleanmaster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;

import com.prisario.MediaProvider;
import com.prisario.MemoryShadow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seeds the host as a device would be: installed apps with their sizes, running processes, files on storage. */
public class Seed {
	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** An installed app (label = package name) with its cache, code and data bytes and install time. */
	public static PackageInfo app(String pkg, long cache, long code, long data, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		// A fixed install time keeps anything shown from it the same on every run.
		info.firstInstallTime = 1500000000000L;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.processName = pkg;
		info.applicationInfo.nonLocalizedLabel = pkg;
		// FLAG_INSTALLED is always added, so a package counts as installed whatever flags the
		// caller passes, including 0.
		info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(pkg);
		stats.cacheSize = cache;
		stats.codeSize = code;
		stats.dataSize = data;
		shadowOf(context().getPackageManager()).addPackage(info, stats);
		return info;
	}

	/** A running process of the app, with its private dirty memory. */
	public static void process(String pkg, int pid, int kb) {
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		// setProcesses replaces the whole list, so the current list is copied and extended;
		// repeated calls add up processes instead of keeping only the last.
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>(am.getRunningAppProcesses());
		list.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg }));
		MemoryShadow.setPrivateDirtyKb(pid, kb);
		shadowOf(am).setProcesses(list);
	}

	public static List<String> running() {
		List<String> names = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			names.add(info.processName);
		}
		return names;
	}

	/** A file of the given length under the mounted external storage. */
	public static File file(String path, int bytes) throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		// setLength gives the file exactly that many bytes without writing any content; for
		// example 12 << 20 gives a 12 MB file.
		out.setLength(bytes);
		out.close();
		return file;
	}

	/** A file the device's MediaStore knows, with its media type (0 none, 1 image, 2 audio, 3 video). */
	public static File media(String path, int bytes, int type) throws IOException {
		File file = file(path, bytes);
		MediaProvider.add(file, type);
		return file;
	}

	/** Idles the main looper (workers run meanwhile) until the condition holds, at most the given real seconds. */
	public static void idleUntil(int seconds, Callable<Boolean> done) throws Exception {
		// The deadline uses the wall clock, not looper time; seconds * 1000L is computed in long.
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
			if (done.call()) {
				return;
			}
			// Each round moves the paused main looper on by 100 ms of virtual time, then sleeps 10
			// ms of real time so worker threads can progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		// One last check after the deadline lets a condition that turned true at the very end
		// pass; otherwise the test fails with "timed out".
		assertTrue("timed out", done.call());
	}
}
