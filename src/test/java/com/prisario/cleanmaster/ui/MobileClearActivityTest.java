/*
 * Tests the junk-clean screen, with KillShadow and FreeStorageShadow installed for the class.
 * @Before seeds apps with cache sizes, two running processes, APKs registered in MediaStore, a
 * thumbnail, a log file and an empty folder. scanned builds the screen and waits for the scan to
 * end. tap toggles one entry by name. clean presses quick clean and waits for the result view. The
 * four ROWS are read through their ClearbagAdapter.
 */
package com.prisario.cleanmaster.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.FreeStorageShadow;
import com.prisario.KillShadow;
import com.prisario.MediaProvider;
import com.prisario.cleanmaster.Seed;
import com.prisario.cleanmaster.adapter.ClearbagAdapter;
import com.prisario.cleanmaster.view.ChangeColorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { KillShadow.class, FreeStorageShadow.class })
public class MobileClearActivityTest {
	// The index order here is what row and tap take: 0 app cache, 1 running memory, 2 install
	// packages, 3 system garbage.
	private static final int[] ROWS = { R.id.application_cache_layout, R.id.memory_acceleration_layout,
			R.id.installation_package_layout, R.id.system_garbage_layout };
	private File thumb, log, empty, apkA, apkB;

	@Before
	public void seed() throws Exception {
		MediaProvider.register();
		// The second argument is the cache size: alpha 3 MiB, beta 1 MiB, gamma none.
		Seed.app("com.test.alpha", 3 << 20, 0, 0, 0);
		Seed.app("com.test.beta", 1 << 20, 0, 0, 0);
		Seed.app("com.test.gamma", 0, 0, 0, 0);
		Seed.process("com.test.alpha", 101, 2000);
		Seed.process("com.test.beta", 102, 1000);
		// Five thousand-byte and three thousand-byte APKs, listed as a and b.
		apkA = Seed.file("Download/a.apk", 5000);
		apkB = Seed.file("Download/b.apk", 3000);
		File gone = Seed.file("Download/gone.apk", 100);
		MediaProvider.add(apkA, 0);
		MediaProvider.add(apkB, 0);
		MediaProvider.add(gone, 0);
		gone.delete(); // a stale MediaStore row: skipped
		thumb = Seed.file("DCIM/.thumbnails/t1.jpg", 2000);
		log = Seed.file("Tmp/app.log", 500);
		// Three levels up from thumb (.thumbnails, then DCIM) is the storage root, so this creates
		// an empty Empty folder there.
		empty = new File(thumb.getParentFile().getParentFile().getParentFile(), "Empty");
		empty.mkdirs();
	}

	private static ClearbagAdapter row(MobileClearActivity a, int i) {
		// Returns the adapter behind the given row's list.
		return (ClearbagAdapter) ((ListView) a.findViewById(ROWS[i]).findViewById(R.id.clearbag_item_listview)).getAdapter();
	}

	// Renders the named item's view afresh and clicks its layout. Throws AssertionError carrying
	// the name when no entry matches.
	private static void tap(MobileClearActivity a, int rowIndex, String name) {
		ListView list = (ListView) a.findViewById(ROWS[rowIndex]).findViewById(R.id.clearbag_item_listview);
		ClearbagAdapter adapter = (ClearbagAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(adapter.getItem(i).getName())) {
				adapter.getView(i, null, list).findViewById(R.id.clearbag_adapter_item_layout).performClick();
				return;
			}
		}
		throw new AssertionError(name);
	}

	private static MobileClearActivity scanned() throws Exception {
		final MobileClearActivity a = Robolectric.buildActivity(MobileClearActivity.class).setup().get();
		final TextView button = (TextView) a.findViewById(R.id.clearbag_quick_clean);
		// The scan has ended once the button reads quick_cleaning.
		Seed.idleUntil(20, () -> a.getString(R.string.quick_cleaning).equals(button.getText().toString()));
		return a;
	}

	private static void clean(final MobileClearActivity a) throws Exception {
		a.findViewById(R.id.clearbag_quick_clean).performClick();
		// The clean has ended once the ok view is visible and the freed size is filled in.
		Seed.idleUntil(30, () -> a.findViewById(R.id.clearbag_ok_view).getVisibility() == View.VISIBLE
				&& ((TextView) a.findViewById(R.id.clean_size)).getText().length() > 0);
	}

	@Test
	public void scanFindsTheJunkAndCleanRemovesOnlyWhatStaysTicked() throws Exception {
		File data = Seed.file("Android/data/com.test.logger/files/data.db", 400); // not a log folder
		MobileClearActivity a = scanned();
		assertEquals(2, row(a, 0).getCount()); // gamma has no cache
		// 3 MiB + 1 MiB = 4 << 20 of ticked cache.
		assertEquals(4 << 20, row(a, 0).getSelectedSize());
		// One entry each for the alpha and beta processes.
		assertEquals(2, row(a, 1).getCount());
		assertEquals(2, row(a, 2).getCount()); // the stale row is skipped
		assertEquals(3, row(a, 3).getCount());
		assertFalse(row(a, 3).getItem(0).isSelect()); // thumbnails stay unticked

		tap(a, 1, "com.test.beta");
		// Unticks b.apk, which is listed without its extension.
		tap(a, 2, "b");
		clean(a);

		// Unticked entries survive: beta keeps running, b.apk and the unticked thumbnail stay.
		// Alpha, a.apk, the log and the empty folder are gone.
		assertTrue(Seed.running().contains("com.test.beta"));
		assertFalse(Seed.running().contains("com.test.alpha"));
		assertFalse(apkA.exists());
		assertTrue(apkB.exists());
		assertTrue(thumb.exists());
		assertFalse(log.exists());
		assertFalse(empty.exists());
		assertTrue(data.exists());
	}

	@Test
	public void cleanShowsTheSizeFreedAndTheCoolDownShowsTheResultAtOnce() throws Exception {
		MobileClearActivity a = scanned();
		clean(a);
		assertEquals("9.9 MB", ((TextView) a.findViewById(R.id.clean_size)).getText().toString()); // the ticked rows' sizes together

		// A screen built straight after a clean shows the result at once, without scanning.
		MobileClearActivity again = Robolectric.buildActivity(MobileClearActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.clearbag_ok_view).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.deep_clean_text).getVisibility());
		// A null view is enough. The click starts SpaceClearActivity with the space extra set to
		// "deep".
		again.cleatClick(null);
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(SpaceClearActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("deep", next.getStringExtra("space"));
	}

	@Test
	public void backDuringTheScanAsksAndKeepsTheScreen() throws Exception {
		MediaProvider.holdAnswers(); // the APK and file jobs wait on MediaStore: the scan is still running
		final MobileClearActivity a = Robolectric.buildActivity(MobileClearActivity.class).setup().get();
		final TextView path = (TextView) a.findViewById(R.id.change_color_text);
		// Waits until the header shows a path, so the scan is running when back is pressed.
		Seed.idleUntil(10, () -> path.getText().length() > 0);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Releases the held MediaStore answers after the back press has been handled.
		MediaProvider.answer();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aHeaderMadeInCodeShowsProgress() {
		ChangeColorView view = new ChangeColorView(Seed.context());
		// The one-argument constructor also inflates the progress bar, which takes the value.
		view.setProgress(50);
		assertEquals(50, ((ProgressBar) view.findViewById(R.id.change_color_progress)).getProgress());
	}
}
