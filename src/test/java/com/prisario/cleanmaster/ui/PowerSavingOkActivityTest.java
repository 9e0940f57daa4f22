/*
 * Opens the power saving result screen with the two kinds of intent it receives. One comes after a
 * scan (type true, with the minutes gained) and one comes while the saving interval is still
 * running (type false). Each gets three seconds of looper time before its texts, their colour span
 * and its close buttons are checked.
 */
package com.prisario.cleanmaster.ui;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerSavingOkActivityTest {
	private PowerSavingOkActivity open(Intent intent) {
		PowerSavingOkActivity activity = Robolectric.buildActivity(PowerSavingOkActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return activity;
	}

	@Test
	public void afterACleanShowsTheTimeGainedAndInsideTheIntervalAlreadyOptimised() {
		// 125.5 minutes gained: the 125 whole minutes make 2 h 5 min, and the fraction is dropped.
		PowerSavingOkActivity activity = open(new Intent().putExtra("type", true).putExtra("time", 125.5f));
		TextView time = (TextView) activity.findViewById(R.id.optimize_time);
		assertEquals(activity.getString(R.string.has_optimized), ((TextView) activity.findViewById(R.id.optimize_message)).getText().toString());
		assertEquals(View.VISIBLE, time.getVisibility());
		assertEquals("Battery life extended by 2 h 5 min", time.getText().toString());
		Spanned text = (Spanned) time.getText();
		// Only one colour span is expected. It starts at the first digit, so the number part is
		// coloured while the words before it are not.
		ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xff3fcb89, span.getForegroundColor());
		assertEquals(text.toString().indexOf('2'), text.getSpanStart(span));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.optimize_image_round).getVisibility());
		activity.findViewById(R.id.optimize_image_complete).performClick();
		assertTrue(activity.isFinishing());

		// With type false the time line is hidden, so the -1 time is never shown.
		activity = open(new Intent().putExtra("type", false).putExtra("time", -1));
		assertEquals(activity.getString(R.string.has_optimized_best), ((TextView) activity.findViewById(R.id.optimize_message)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.optimize_time).getVisibility());
		activity.findViewById(R.id.optimize_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
