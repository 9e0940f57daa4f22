/*
 * Seeds three images and opens the preview with group, child and type extras for w1. It checks
 * that the number and size labels follow the pager, and that pOnClick finishes the screen.
 */
package com.prisario.cleanmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MediaProvider;
import com.prisario.cleanmaster.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IMGPreviewActivityTest {
	@Test
	public void opensAtTheTappedImageAndSwipesWithNumberAndSize() throws Exception {
		MediaProvider.register();
		Seed.media("Pictures/icons/i1.png", 4096, 1);
		Seed.media("WhatsApp/w1.jpg", 3072, 1);
		Seed.media("Pictures/icons/i2.png", 6144, 1);
		Intent tapped = new Intent().putExtra("group", 1).putExtra("child", 0).putExtra("type", 1); // w1
		final Activity a = Robolectric.buildActivity(IMGPreviewActivity.class, tapped).setup().get();
		final TextView number = (TextView) a.findViewById(R.id.previe_number);
		TextView size = (TextView) a.findViewById(R.id.previe_image_ram);
		Seed.idleUntil(10, () -> number.getText().length() > 0);
		// w1 sits at the last of the three pager positions.
		assertEquals("3/3", number.getText().toString());
		// 3072 bytes is displayed as 3.0 KB.
		assertEquals("3.0 KB", size.getText().toString());

		((ViewPager) a.findViewById(R.id.preview_viewpager)).setCurrentItem(1);
		// The label is the pager position plus one, out of three. Item 1 is i2, 6144 bytes,
		// displayed as 6.0 KB.
		assertEquals("2/3", number.getText().toString());
		assertEquals("6.0 KB", size.getText().toString());
		((IMGPreviewActivity) a).pOnClick(null);
		assertTrue(a.isFinishing());
	}
}
