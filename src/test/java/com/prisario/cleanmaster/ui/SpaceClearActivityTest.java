/*
 * Robolectric tests for the storage cleanup screen, which scans media into seven category rows,
 * hides rows with nothing found and rescans when a launched cleaner returns. message reads a row's
 * text by its index in ROWS, or null for a hidden row. idle waits until no row shows its loading
 * image, meaning every scan has ended. The second test checks that destroying the screen shuts
 * down its loader executor.
 */
package com.prisario.cleanmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MediaProvider;
import com.prisario.cleanmaster.Seed;
import com.prisario.filemanager.activity.FileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpaceClearActivityTest {
	/**
	 * Index order used by message: 0 large files, 1 videos, 2 audio, 3 documents, 4 images, 5
	 * small images, 6 download.
	 */
	private static final int[] ROWS = { R.id.roomClean_file, R.id.roomClean_video, R.id.roomClean_audio, R.id.roomClean_document,
			R.id.roomClean_image, R.id.roomClean_small_image, R.id.roomClean_download };

	private static String message(Activity a, int row) {
		View view = a.findViewById(ROWS[row]);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view.findViewById(R.id.roomClean_item_message)).getText().toString() : null;
	}

	private static void idle(final Activity a) throws Exception {
		Seed.idleUntil(10, () -> {
			for (int id : ROWS) {
				if (a.findViewById(id).findViewById(R.id.roomClean_item_loding_image).getVisibility() == View.VISIBLE) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void showsStorageAndTheRowsAndEachRowOpensItsScreenAndReloadsOnReturn() throws Exception {
		MediaProvider.register();
		File trip = Seed.media("Movies/trip.mp4", 12 << 20, 3);
		Seed.media("Movies/clip.mp4", 1 << 20, 3);
		Seed.media("Music/song.mp3", 3072, 2);
		Seed.media("Documents/notes.docx", 2048, 0);
		Seed.media("Documents/notes.txt", 1024, 0);
		Seed.media("DCIM/Camera/p1.jpg", 2 << 20, 1);
		Seed.media("Pictures/icons/i1.png", 4096, 1);
		// 1000 blocks with 250 free leave 750 used, so the percent gauge reads 75%.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);

		Activity a = Robolectric.buildActivity(SpaceClearActivity.class, new Intent().putExtra("space", "deep")).setup().get();
		idle(a);
		assertEquals(a.getString(R.string.deep_clean), ((TextView) a.findViewById(R.id.roomClean_title)).getText().toString());
		assertEquals("75%", ((TextView) a.findViewById(R.id.roomClean_percent)).getText().toString());
		// Only the 12 MB trip.mp4 counts as large; the videos row sums both clips, 12 + 1 = 13 MB,
		// and documents 2048 + 1024 bytes = 3.0 KB.
		assertEquals("Found 1 large files, 12.0 MB in total", message(a, 0));
		assertEquals("Found 2 videos, 13.0 MB in total", message(a, 1));
		assertEquals("Found 1 audio files, 3.0 KB in total", message(a, 2));
		assertEquals("Found 2 documents, 3.0 KB in total", message(a, 3));
		assertEquals("Photos that can be compressed take up 2.0 MB", message(a, 4));
		assertEquals("Small pictures take up 4.0 KB", message(a, 5));
		assertEquals(null, message(a, 6)); // nothing under download

		a.findViewById(ROWS[0]).findViewById(R.id.roomClean_item_button).performClick();
		ShadowActivity.IntentForResult big = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(FileBigClearActivity.class.getName(), big.intent.getComponent().getClassName());
		// Deleting the large file before the result comes back makes the rescan find none, so row
		// 0 hides.
		trip.delete();
		shadowOf(a).receiveResult(big.intent, Activity.RESULT_OK, null);
		idle(a);
		assertEquals(null, message(a, 0));

		a.findViewById(ROWS[3]).findViewById(R.id.roomClean_item_button).performClick();
		// The documents row opens its screen with an int extra "type" of 2.
		assertEquals(2, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("type", -1));
		// The views entry starts the file manager with a plain start, not for a result.
		a.findViewById(R.id.roomClean_views).performClick();
		assertEquals(FileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closingTheScreenEndsItsLoaderThreads() {
		ActivityController<SpaceClearActivity> screen = Robolectric.buildActivity(SpaceClearActivity.class).setup();
		screen.pause().stop().destroy();
		// mExecutor is private, so it is read by reflection.
		assertTrue(((ExecutorService) ReflectionHelpers.getField(screen.get(), "mExecutor")).isShutdown());
	}
}
