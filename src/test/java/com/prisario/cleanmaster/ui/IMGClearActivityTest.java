/*
 * Tests the small-picture cleaner. Images are seeded through MediaProvider and Seed, and the test
 * waits until the screen groups them by folder. It then exercises the help dialog, the preview
 * launch, unticking and deletion. The delete runs as an AsyncTask whose executor is swapped for a
 * paused one, so the number of delete tasks can be counted.
 */
package com.prisario.cleanmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MediaProvider;
import com.prisario.cleanmaster.Seed;
import com.prisario.cleanmaster.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IMGClearActivityTest {
	/** The grid cell of an image, as the group's expanded child shows it. */
	static View cell(ExpandableListView list, String group, int index) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (((ImageEntity) adapter.getGroup(g)).name.equals(group)) {
				GridView grid = (GridView) adapter.getChildView(g, 0, true, null, list).findViewById(R.id.child_item_gridView);
				return grid.getAdapter().getView(index, null, grid);
			}
		}
		throw new AssertionError(group);
	}

	@Test
	public void smallPicturesByFolderDeleteTheSelectedOnesAndHelpShows() throws Exception {
		MediaProvider.register();
		File i1 = Seed.media("Pictures/icons/i1.png", 4096, 1);
		File i2 = Seed.media("Pictures/icons/i2.png", 6144, 1);
		File w1 = Seed.media("WhatsApp/w1.jpg", 3072, 1);
		// At 20480 bytes this picture is left out of the list, which holds only two groups.
		Seed.media("Pictures/big.png", 20480, 1);
		// Registered and then deleted, so its media row points at no file and it is not listed.
		Seed.media("Pictures/icons/gone.png", 1024, 1).delete();

		final Activity a = Robolectric.buildActivity(IMGClearActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.clean_listView);
		final TextView message = (TextView) a.findViewById(R.id.clean_message);
		// Two groups are expected: icons and WhatsApp.
		Seed.idleUntil(10, () -> list.getExpandableListAdapter().getGroupCount() == 2);
		// 4096 + 6144 + 3072 = 13312 bytes = 13.0 KB.
		assertEquals(a.getString(R.string.clean_space, "13.0 KB"), message.getText().toString());

		a.findViewById(R.id.clean_help).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.help_dialog_confirm).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		cell(list, "icons", 0).findViewById(R.id.child_gridview_item_image).performClick();
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(IMGPreviewActivity.class.getName(), preview.getComponent().getClassName());
		// Tapping an image opens the preview with the type extra set to 1.
		assertEquals(1, preview.getIntExtra("type", 0));

		// Tapping w1's select box unticks it. The icons, never tapped, stay ticked and are deleted
		// below.
		cell(list, "WhatsApp", 0).findViewById(R.id.child_gridview_item_select).performClick();
		// Lets the main looper run the work posted by the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PausedExecutorService deletes = new PausedExecutorService();
		// Delete tasks are now queued rather than run, so runAll returning 1 shows the double tap
		// launched only one.
		ShadowPausedAsyncTask.overrideExecutor(deletes);
		a.findViewById(R.id.clean_button).performClick();
		a.findViewById(R.id.clean_button).performClick(); // a quick second tap starts no second delete
		assertEquals(1, deletes.runAll());
		// After the delete only w1's 3072 bytes remain, which is 3.0 KB.
		Seed.idleUntil(10, () -> message.getText().toString().equals(a.getString(R.string.clean_space, "3.0 KB")));
		assertFalse(i1.exists() || i2.exists());
		assertTrue(w1.exists());

		a.findViewById(R.id.clean_button).performClick(); // w1 is unticked
		// With nothing ticked, the clean button only shows the select_image toast.
		assertEquals(a.getString(R.string.select_image), ShadowToast.getTextOfLatestToast());
	}
}
