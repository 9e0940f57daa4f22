/*
 * Drives the PIN screen through its keypad. In setting mode a 4-digit PIN must be entered twice
 * alike, and saving it clears the stored pattern. In checking mode, wrong entries count down and
 * then lock the pad for 30 s. The forgotten-PIN path goes through the security question screen and
 * ends in setting a new PIN. Preferences are seeded before the screen is opened.
 */
package com.prisario.applocked.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.prisario.applocked.AppLockHost.tapPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDeblockNumberTest {
	/**
	 * The tests pass a target of 1 to set a new PIN and 0 to check the stored one.
	 */
	private ActivityDeblockNumber open(int target) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDeblockNumber.class);
		intent.putExtra("KEY_FROM_COMPONENT", 1);
		intent.putExtra("KEY_TARGET", target);
		return Robolectric.buildActivity(ActivityDeblockNumber.class, intent).setup().get();
	}

	private static String message(Activity a) {
		return ((TextView) a.findViewById(R.id.applocked_encrypt_input_tip)).getText().toString();
	}

	/**
	 * Advances the main looper's clock, which runs delayed tasks such as resetting the message
	 * after a mismatch.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void settingNeedsTheSamePinTwiceAndDropsThePattern() {
		MyApplication.mPreference.setPicturePasswordValue("0125");
		ActivityDeblockNumber pin = open(1);
		tapPin(pin, "1239");
		assertEquals(pin.getString(R.string.entrypt_input_new_password_repeat), message(pin));
		// A different second entry is refused with the mismatch message.
		tapPin(pin, "1238");
		assertEquals(pin.getString(R.string.pwd_not_match_01), message(pin));
		// After 1 s the screen goes back to asking for the first entry.
		idle(1);
		tapPin(pin, "47");
		// Taps 4 and 7, then key_view_11 (checkedPerformClick also asserts the key can be
		// clicked), then 7, 8 and 0. Only a first entry of 4780 matches the confirmation below, so
		// key_view_11 dropped the 7.
		shadowOf((android.view.View) pin.findViewById(R.id.key_view_11)).checkedPerformClick();
		tapPin(pin, "780");
		assertEquals(pin.getString(R.string.entrypt_input_new_password_repeat), message(pin));
		tapPin(pin, "4780");
		assertEquals("4780", MyApplication.mPreference.getNumberPasswordValue());
		// Saving a PIN removes the pattern.
		assertNull(MyApplication.mPreference.getPicturePasswordValue());
		assertTrue(pin.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
	}

	@Test
	public void wrongPinsCountDownThenLockThenAskForTheLockPinAgain() {
		MyApplication.mPreference.setNumberPasswordValue("4780");
		ActivityDeblockNumber pin = open(0);
		for (int i = 1; i <= 5; i++) {
			tapPin(pin, "1111");
			// Wrong tries 1 to 4 show 4, 3, 2 and 1 tries left. The fifth shows the plain mismatch
			// message instead.
			assertEquals(i < 5 ? pin.getString(R.string.pwd_not_match_02, 5 - i) : pin.getString(R.string.pwd_not_match_01),
					message(pin));
			idle(1);
		}
		// After the fifth try's 1 s idle, the 30-second wait is shown and the keys are disabled.
		assertEquals(pin.getString(R.string.retry_second, 30), message(pin));
		assertFalse(pin.findViewById(R.id.key_view_0).isEnabled());
		// Once 30 s pass, the normal prompt returns and the right PIN is accepted.
		idle(30);
		assertEquals(pin.getString(R.string.entrypt_input_password), message(pin));
		tapPin(pin, "4780");
		assertTrue(pin.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
	}

	@Test
	public void forgotPinRightAnswerLetsSetANewPinWrongOneIsRefused() {
		MyApplication.mPreference.setNumberPasswordValue("4780");
		MyApplication.mPreference.setSecurityQuestionValue("Pet?");
		MyApplication.mPreference.setSecurityAnswerValue("Sam");
		ActivityDeblockNumber pin = open(0);
		pin.findViewById(R.id.applocked_base_forget).performClick();
		// The forget link starts the question screen for a result. That screen is built here from
		// the same intent.
		ShadowActivity.IntentForResult next = shadowOf(pin).getNextStartedActivityForResult();
		ActivitySecurityQuestion sq = Robolectric.buildActivity(ActivitySecurityQuestion.class, next.intent).setup().get();
		assertEquals("Pet?", ((EditText) sq.findViewById(R.id.applocked_secrecy_question)).getText().toString());
		EditText answer = (EditText) sq.findViewById(R.id.applocked_secrecy_answer);
		// The lower-case answer is refused and the screen stays open, so the stored answer "Sam"
		// is compared by case.
		answer.setText("sam");
		sq.handleCompleteClicked(null);
		assertEquals(sq.getString(R.string.secrecy_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(sq.isFinishing());
		answer.setText("Sam");
		sq.handleCompleteClicked(null);
		assertTrue(sq.isFinishing());
		// Hands the question screen's result back to the PIN screen as the system would.
		shadowOf(pin).receiveResult(next.intent, shadowOf(sq).getResultCode(), null);

		assertEquals(pin.getString(R.string.Reset_lock_pwd), message(pin));
		tapPin(pin, "2580");
		// In reset mode, the new PIN entered twice replaces the old one.
		tapPin(pin, "2580");
		assertEquals("2580", MyApplication.mPreference.getNumberPasswordValue());
		assertTrue(pin.isFinishing());
	}
}
