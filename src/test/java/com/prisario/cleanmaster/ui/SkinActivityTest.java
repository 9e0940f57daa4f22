/*
 * Opens the skin picker from the main screen. It checks that a colour choice is stored, tints the
 * main screen left open behind the picker, moves the check mark, and is shown again by a later
 * picker. TILES lists the six tiles in the same order as clean_color_array, so tile i goes with
 * colours[i].
 */
package com.prisario.cleanmaster.ui;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinActivityTest {
	private static final int[] TILES = {R.id.clean_skin_01, R.id.clean_skin_02, R.id.clean_skin_03,
			R.id.clean_skin_04, R.id.clean_skin_05, R.id.clean_skin_06};

	@Test
	public void aColourRecoloursTintedViewsMovesTheCheckMarkAndIsKept() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_table_03).findViewById(R.id.clean_main_item_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.home_skin_layout).findViewById(R.id.function_item_view).performClick();
		// SkinActivity is built from the intent main actually started, so it gets whatever extras
		// main passes.
		SkinActivity skin = Robolectric.buildActivity(SkinActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		int[] colours = main.getResources().getIntArray(R.array.clean_color_array);
		// Before any choice, tile 0 carries the check mark.
		assertChecked(skin, 0);

		tile(skin, 2).findViewById(R.id.clean_skin_item_color).performClick();
		// Tapping the chosen tile a second time keeps it chosen rather than clearing it.
		tile(skin, 2).findViewById(R.id.clean_skin_item_color).performClick();
		assertChecked(skin, 2);
		assertEquals(colours[2], MyApplication.mCleanPreference.getSkinColorValue());
		TextView tab = (TextView) main.findViewById(R.id.main_table_03).findViewById(R.id.clean_main_item_text);
		assertEquals(colours[2], tab.getCurrentTextColor());
		ImageView icon = (ImageView) main.findViewById(R.id.home_setting_layout).findViewById(R.id.function_item_image);
		// The icon is tinted with a LightingColorFilter whose multiply colour is the chosen skin
		// colour.
		assertEquals(colours[2], ((LightingColorFilter) icon.getColorFilter()).getColorMultiply());
		// The title bar of the screen left open behind Skin: its white base takes the new colour whole.
		View bar = ((ViewGroup) main.findViewById(R.id.main_title).getParent().getParent()).getChildAt(0);
		assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
		assertEquals(colours[2], ((LightingColorFilter) bar.getBackground().getColorFilter()).getColorMultiply());

		// A new picker, built with no intent from main, reads the stored colour and marks tile 2.
		assertChecked(Robolectric.buildActivity(SkinActivity.class).setup().get(), 2);
	}

	private static View tile(SkinActivity skin, int i) {
		return skin.findViewById(TILES[i]);
	}

	/**
	 * Only the given tile shows its select mark. Every other tile's mark must be GONE, not
	 * INVISIBLE.
	 */
	private static void assertChecked(SkinActivity skin, int checked) {
		for (int i = 0; i < TILES.length; i++) {
			assertEquals(i == checked ? View.VISIBLE : View.GONE,
					tile(skin, i).findViewById(R.id.clean_skin_item_select).getVisibility());
		}
	}
}
