/*
 * Drives the pattern screen by touch. In checking mode, a pattern under four points is refused
 * without counting. Wrong patterns count down from 4 and then lock input for 30 s, and the right
 * pattern then unlocks. In setting mode the same pattern must be drawn twice, and saving it clears
 * the PIN.
 */
package com.prisario.applocked.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.view.LockPattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.prisario.applocked.AppLockHost.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDeblockPictureTest {

	/**
	 * The tests pass a target of 1 to set a new pattern and 0 to check the stored one.
	 */
	private ActivityDeblockPicture open(int target) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDeblockPicture.class);
		intent.putExtra("KEY_FROM_COMPONENT", 1);
		intent.putExtra("KEY_TARGET", target);
		return Robolectric.buildActivity(ActivityDeblockPicture.class, intent).setup().get();
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void wrongPatternsCountDownThenLockForThirtySecondsThenRightOneUnlocks() {
		MyApplication.mPreference.setNumberPasswordValue("1234");
		MyApplication.mPreference.setPicturePasswordValue("0125");
		ActivityDeblockPicture pic = open(0);
		LockPattern lock = (LockPattern) pic.findViewById(R.id.applocked_picture_lockview);
		TextView message = (TextView) pic.findViewById(R.id.applocked_picture_message);
		assertEquals(pic.getString(R.string.input_lock_pwd), message.getText().toString());

		// Two points are below the minimum. The try is not counted, since the countdown below
		// still starts at 4 left.
		draw(lock, 0, 1);
		assertEquals(pic.getString(R.string.least_draw_four_point), message.getText().toString());
		idle(1);
		for (int i = 1; i <= 5; i++) {
			// Points 0, 1, 2, 4 differ from the stored 0125 in the last point.
			draw(lock, 0, 1, 2, 4);
			assertEquals(i < 5 ? pic.getString(R.string.pwd_not_match_02, 5 - i) : pic.getString(R.string.pwd_not_match_01),
					message.getText().toString());
			idle(1);
		}
		assertEquals(pic.getString(R.string.retry_second, 30), message.getText().toString());
		// The right pattern is ignored during the lockout and the screen stays open.
		draw(lock, 0, 1, 2, 5);
		assertFalse(pic.isFinishing());
		idle(30);
		// After 30 s the prompt returns and the stored pattern unlocks.
		assertEquals(pic.getString(R.string.input_lock_pwd), message.getText().toString());
		draw(lock, 0, 1, 2, 5);
		assertTrue(pic.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pic).getResultCode());
	}

	@Test
	public void settingNeedsTheSamePatternTwiceAndDropsThePin() {
		MyApplication.mPreference.setNumberPasswordValue("1234");
		ActivityDeblockPicture pic = open(1);
		LockPattern lock = (LockPattern) pic.findViewById(R.id.applocked_picture_lockview);
		TextView message = (TextView) pic.findViewById(R.id.applocked_picture_message);
		draw(lock, 6, 3, 0, 1);
		assertEquals(pic.getString(R.string.confirm_lock_pwd), message.getText().toString());
		// The second drawing differs in its last point, so it is refused, and after 1 s the screen
		// asks for a first drawing again.
		draw(lock, 6, 3, 0, 4);
		assertEquals(pic.getString(R.string.pwd_not_match_01), message.getText().toString());
		idle(1);
		assertEquals(pic.getString(R.string.draw_lock_pwd), message.getText().toString());
		draw(lock, 6, 3, 0, 4, 8);
		draw(lock, 6, 3, 0, 4, 8);
		assertEquals(pic.getString(R.string.pwd_save_success), ShadowToast.getTextOfLatestToast());
		// Stored as the point indices joined in drawing order: 6, 3, 0, 4, 8 gives "63048".
		assertEquals("63048", MyApplication.mPreference.getPicturePasswordValue());
		// Saving a pattern removes the PIN.
		assertNull(MyApplication.mPreference.getNumberPasswordValue());
		assertTrue(pic.isFinishing());
	}
}
