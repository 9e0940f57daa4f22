/*
 * Runs the file list screen, opened with extra "type" 3, over files seeded under download. The
 * listing includes a subfolder and leaves out the hidden file. The test covers the total-size
 * message and the fallback picture icon for an image that does not decode. It goes through opening
 * a file from its details dialog, selecting all and unticking one, and deleting after
 * confirmation. Emptying the list shows the empty view, after which the button finishes the
 * activity with RESULT_OK. Waits use Seed.idleUntil because the scan, the icons and the deletions
 * finish off the main thread.
 */
package com.prisario.cleanmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.Seed;
import com.prisario.cleanmaster.entity.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileMyClearActivityTest {
	@Test
	public void downloadsSelectSomeOrAllSeeDetailsOpenAndDeleteAfterConfirming() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a file that is no picture does not decode
		File zip = Seed.file("download/a.zip", 3072);
		File txt = Seed.file("download/sub/b.txt", 1024);
		File pic = Seed.file("download/pic.jpg", 2048);
		Seed.file("download/.hidden", 4096);
		ActivityController<FileMyClearActivity> c = Robolectric.buildActivity(FileMyClearActivity.class, new Intent().putExtra("type", 3)).setup();
		final Activity a = c.get();
		final TextView message = (TextView) a.findViewById(R.id.myfile_message);
		final ListView list = (ListView) a.findViewById(R.id.myfile_listView);
		// Three rows are expected: a.zip, sub/b.txt and pic.jpg. The subfolder is scanned and
		// .hidden is left out.
		Seed.idleUntil(10, () -> list.getAdapter().getCount() == 3);
		// 3072 + 1024 + 2048 = 6144 bytes, shown as "6.0 KB"; the hidden file's 4096 bytes are not
		// counted.
		assertEquals(a.getString(R.string.clean_space, "6.0 KB"), message.getText().toString());
		// The test does not fix the row order, so the rows for pic.jpg and b.txt are found by
		// path.
		int picRow = 0, txtRow = 0;
		for (int i = 0; i < 3; i++) {
			String path = ((FileInfo) list.getAdapter().getItem(i)).getPath();
			picRow = path.equals(pic.getPath()) ? i : picRow;
			txtRow = path.equals(txt.getPath()) ? i : txtRow;
		}
		final ImageView icon = (ImageView) list.getAdapter().getView(picRow, null, list).findViewById(R.id.myfile_item_icon);
		// The icon is set some time after the row is built. pic.jpg holds no image data, so it
		// falls back to picture_default.
		Seed.idleUntil(5, () -> icon.getDrawable() != null);
		assertEquals(R.drawable.picture_default, shadowOf(icon.getDrawable()).getCreatedFromResId());

		a.findViewById(R.id.myfile_button).performClick(); // nothing selected
		assertEquals(a.getString(R.string.select_clear_file), ShadowToast.getTextOfLatestToast());
		// Tapping a row opens its details dialog, and confirming there starts an ACTION_VIEW
		// activity.
		list.performItemClick(null, txtRow, txtRow);
		ShadowDialog.getLatestDialog().findViewById(R.id.file_confirm).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());

		a.findViewById(R.id.myfile_selected).performClick(); // all, then untick b.txt
		list.getAdapter().getView(txtRow, null, list).findViewById(R.id.myfile_item_check).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a user's taps are frames apart
		a.findViewById(R.id.myfile_button).performClick();
		// After selecting all and unticking b.txt, two files remain selected: a.zip and pic.jpg.
		assertEquals(a.getString(R.string.confirm_delete, 2), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.delete_select_size)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.bigfile_delete_confirm).performClick();
		// Only b.txt's 1024 bytes remain, shown as "1.0 KB".
		Seed.idleUntil(10, () -> message.getText().toString().equals(a.getString(R.string.clean_space, "1.0 KB")));
		assertFalse(zip.exists() || pic.exists());
		assertTrue(txt.exists());

		// Selecting all now selects only b.txt, the one file left.
		a.findViewById(R.id.myfile_selected).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		a.findViewById(R.id.myfile_button).performClick();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the worker's part runs within the tap
		ShadowDialog.getLatestDialog().findViewById(R.id.bigfile_delete_confirm).performClick();
		assertFalse(txt.exists());
		assertEquals(1, list.getAdapter().getCount()); // the shown list changes only on the main thread, after the worker
		// Once the looper runs, the emptied list gives way to the empty view.
		Seed.idleUntil(10, () -> a.findViewById(R.id.myfile_empty).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.myfile_button).performClick();
		// With nothing left to clean, the button finishes the screen with RESULT_OK.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
