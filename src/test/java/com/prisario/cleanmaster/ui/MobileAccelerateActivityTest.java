/*
 * Tests the memory-boost screen and the SpeedView gauge, with KillShadow installed for the class.
 * Seed registers three apps and their processes, and gamma is saved to the process list, which
 * locks it. A boost must end only ticked, unlocked apps and report the memory released. A screen
 * built again straight after shows the already-optimized message. The gauge tests read which
 * drawable resource each digit image was created from.
 */
package com.prisario.cleanmaster.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.KillShadow;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.Seed;
import com.prisario.cleanmaster.view.SpeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KillShadow.class)
public class MobileAccelerateActivityTest {
	@Test
	public void boostEndsTheTickedAppsButNotTheIgnoredOnesAndShowsWhatWasReleased() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 2 GiB total and 1 GiB available.
		memory.totalMem = 2L << 30;
		memory.availMem = 1L << 30;
		shadowOf((ActivityManager) Seed.context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		String[] apps = { "com.test.alpha", "com.test.beta", "com.test.gamma" };
		for (int i = 0; i < apps.length; i++) {
			Seed.app(apps[i], 0, 0, 0, 0);
			// PIDs 201 to 203. The last argument is 5120, 2560 and 1706 (integer division 5120 /
			// 3).
			Seed.process(apps[i], 201 + i, 5120 / (i + 1)); // alpha 10 MiB
		}
		// Puts gamma on the saved process list, so its cell cannot be ticked.
		MyApplication.mCleanPreference.saveProcessList("com.test.gamma");

		final MobileAccelerateActivity a = Robolectric.buildActivity(MobileAccelerateActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.speed_gridView);
		// Waits for all three cells.
		Seed.idleUntil(10, () -> grid.getChildCount() == 3);
		grid.performItemClick(grid.getChildAt(1), 1, 1); // untick beta
		grid.performItemClick(grid.getChildAt(2), 2, 2); // gamma is locked
		a.findViewById(R.id.speed_button).performClick();
		final TextView end = (TextView) a.findViewById(R.id.speed_ok_text);
		Seed.idleUntil(20, () -> end.getText().length() > 0);

		// Only alpha was ended, so only its 10.0MB is reported.
		assertEquals(a.getString(R.string.released, "10.0MB"), end.getText().toString());
		assertFalse(Seed.running().contains("com.test.alpha"));
		assertTrue(Seed.running().contains("com.test.beta"));
		assertTrue(Seed.running().contains("com.test.gamma"));

		MobileAccelerateActivity again = Robolectric.buildActivity(MobileAccelerateActivity.class).setup().get();
		// Building the screen again straight after the boost shows has_optimized_best.
		assertEquals(a.getString(R.string.has_optimized_best), ((TextView) again.findViewById(R.id.speed_ok_text)).getText().toString());
	}

	@Test
	public void theGaugeShowsEveryDigitOfTenHundredAndThousand() {
		SpeedView view = new SpeedView(Seed.context(), null);
		int[] ids = { R.id.speed_progress_01, R.id.speed_progress_02, R.id.speed_progress_03, R.id.speed_progress_04, R.id.speed_progress_05 };
		for (String number : new String[] { "10.0", "100.0", "1000.0" }) {
			view.setNumber(number, "MB");
			StringBuilder shown = new StringBuilder();
			for (int id : ids) {
				ImageView digit = (ImageView) view.findViewById(id);
				// Only visible digit slots count. Any drawable other than imag_one reads as '0',
				// which fits because the inputs hold only ones and zeros.
				if (digit.getVisibility() == ImageView.VISIBLE) {
					shown.append(shadowOf(digit.getDrawable()).getCreatedFromResId() == R.drawable.imag_one ? '1' : '0');
				}
			}
			// The expected string drops the point: "100.0" must show as 1000.
			assertEquals(number.replace(".", ""), shown.toString());
		}
	}

	@Test
	public void aGaugeMadeInCodeCountsUp() {
		// Uses the one-argument constructor. After 3 s of looper time the count-up has reached
		// five.
		SpeedView view = new SpeedView(Seed.context());
		view.startAnimation("5.0", "MB");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(R.drawable.imag_five, digit(view, R.id.speed_progress_04));
	}

	@Test
	public void aSecondCountUpShowsTheNewSize() {
		SpeedView view = new SpeedView(Seed.context(), null);
		view.startAnimation("5.0", "MB");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// A second count-up on the same view must end on the new value, not stay on five.
		view.startAnimation("3.0", "MB");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(R.drawable.imag_three, digit(view, R.id.speed_progress_04));
	}

	private static int digit(SpeedView view, int id) {
		// Returns the resource id the digit's drawable was created from.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
