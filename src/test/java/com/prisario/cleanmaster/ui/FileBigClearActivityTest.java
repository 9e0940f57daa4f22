/*
 * Runs the big-file screen against MediaStore entries seeded through MediaProvider and a
 * preference that neglects image files. The screen must group files by media type, hide empty and
 * neglected groups, and show each group's size. It must open a file from its details dialog,
 * refuse to clean with nothing selected, and delete the selected files only after confirming. The
 * hint text is what the test waits on, both for the scan to finish and for the deletion to finish.
 */
package com.prisario.cleanmaster.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MediaProvider;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileBigClearActivityTest {
	/**
	 * Builds a fresh row view from the list inside the given type group's view.
	 */
	static View row(Activity a, int group, int index) {
		ListView list = (ListView) a.findViewById(group).findViewById(R.id.file_item_listView);
		return list.getAdapter().getView(index, null, list);
	}

	/**
	 * Clicks a view in the most recently shown dialog, so it must come only after that dialog has
	 * appeared.
	 */
	static void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void listsBigFilesByTypeSkipsNeglectedTypesAndDeletesTheSelectedAfterConfirming() throws Exception {
		// MediaProvider is registered before seeding, so the entries media() adds are the ones the
		// screen queries.
		MediaProvider.register();
		File trip = Seed.media("Movies/trip.mp4", 12 << 20, 3);
		Seed.media("Music/live.mp3", 11 << 20, 2);
		Seed.media("Pictures/pano.jpg", 10 << 20, 1); // images are neglected
		File report = Seed.media("Documents/report.pdf", 15 << 20, 0);
		File game = Seed.media("Download/game.apk", 20 << 20, 0);
		Seed.media("Download/small.zip", 1 << 20, 0);
		// gone.zip keeps its MediaStore entry while its file is deleted from disk.
		Seed.media("Download/gone.zip", 30 << 20, 0).delete();
		// The 1 in the third of five fields neglects images, which is why image_view must end up
		// GONE.
		MyApplication.mCleanPreference.setBigScanNeglectType("0#0#1#0#0");

		final Activity a = Robolectric.buildActivity(FileBigClearActivity.class).setup().get();
		final TextView hint = (TextView) a.findViewById(R.id.bigfile_hint);
		Seed.idleUntil(10, () -> hint.getText().length() > 0);
		click(R.id.bigfile_dialog_image); // first-load hint: don't remind
		click(R.id.bigfile_dialog_confirm);
		assertTrue(MyApplication.mCleanPreference.getNoHint());
		assertEquals(View.GONE, a.findViewById(R.id.image_view).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.other_view).getVisibility());
		// game.apk's 20 << 20 bytes show as "20.0 MB" in the insta_view group.
		assertEquals("20.0 MB", ((TextView) a.findViewById(R.id.insta_view).findViewById(R.id.file_item_size)).getText().toString());

		row(a, R.id.video_view, 0).findViewById(R.id.item_layout).performClick(); // details, then open
		assertEquals(a.getString(R.string.file_position, trip.getPath()), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.file_path)).getText().toString());
		click(R.id.file_confirm);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("video/*", open.getType());

		a.findViewById(R.id.bigfile_button).performClick(); // nothing selected
		assertEquals(a.getString(R.string.select_clear_file), ShadowToast.getTextOfLatestToast());
		row(a, R.id.video_view, 0).findViewById(R.id.bigfile_item_select_view).performClick();
		row(a, R.id.insta_view, 0).findViewById(R.id.bigfile_item_select_view).performClick();
		a.findViewById(R.id.bigfile_button).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Two files are selected: trip.mp4 and game.apk.
		assertEquals(a.getString(R.string.confirm_delete, 2), ((TextView) confirm.findViewById(R.id.delete_select_size)).getText().toString());
		click(R.id.bigfile_delete_confirm);
		// What is still listed afterwards is live.mp3 at 11 MB plus report.pdf at 15 MB, so the
		// hint reads "26.0 MB" once trip's 12 MB and game's 20 MB are gone.
		Seed.idleUntil(10, () -> hint.getText().toString().equals(a.getString(R.string.clean_space, "26.0 MB")));
		assertFalse(game.exists());
		assertFalse(trip.exists());
		assertTrue(report.exists());
		// The video group's only file was deleted, so the group is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.video_view).getVisibility());
	}
}
