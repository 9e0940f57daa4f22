/*
 * Checks search. A query with surrounding spaces and mixed case matches WhatsApp and Chat but not
 * Notes. Tapping a result locks it in the database, and tapping it again unlocks it. A query with
 * no match swaps the list for the empty view. The cancel area clears the text on the first tap and
 * finishes the activity on the second.
 */
package com.prisario.applocked.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.AppLockHost;
import com.prisario.applocked.mode.AppWrapperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Touches two pixels in from the right edge, where the field's cancel area is expected to be;
	 * a DOWN and UP pair at the same time forms a tap.
	 */
	private static void tapCancel(EditText edit) {
		long t = SystemClock.uptimeMillis();
		float x = edit.getWidth() - 2, y = edit.getHeight() / 2f;
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void findsAppsByNameLocksFromResultsAndCancelClearsThenCloses() throws Exception {
		AppLockHost.install("com.whatsapp", "WhatsApp", "org.notes", "Notes", "org.chat", "Chat");
		AppWrapperTest.load();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText edit = (EditText) search.findViewById(R.id.applocked_search_edittext);
		ListView results = (ListView) search.findViewById(R.id.applocked_search_listview);
		View empty = search.findViewById(R.id.applocked_search_empty);

		edit.setText(" AT ");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, results.getCount());
		// The order of results is not fixed, so the row named Chat is found first; 1 - chat is
		// then the other row.
		int chat = "Chat".equals(((TextView) results.getChildAt(0).findViewById(R.id.applocked_main_item_name)).getText().toString()) ? 0 : 1;
		assertTrue(shadowOf(results).performItemClick(chat));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.getChildAt(chat).findViewById(R.id.applocked_main_item_lock).isSelected());
		assertFalse(results.getChildAt(1 - chat).findViewById(R.id.applocked_main_item_lock).isSelected());
		assertEquals(Arrays.asList("org.chat"), AppListActivityTest.lockedInDb());
		assertTrue(shadowOf(results).performItemClick(chat));
		assertEquals(Collections.emptyList(), AppListActivityTest.lockedInDb());

		edit.setText("xyz");
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, results.getVisibility());

		tapCancel(edit);
		assertEquals("", edit.getText().toString());
		assertEquals(View.GONE, empty.getVisibility());
		assertFalse(search.isFinishing());
		// With the field already empty, a cancel tap closes the screen instead of clearing it.
		tapCancel(edit);
		assertTrue(search.isFinishing());
	}
}
