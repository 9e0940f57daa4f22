/*
 * Follows the app-lock entry from the main screen's tool item to ActivityHome. ActivityHome starts
 * a pattern or PIN screen for a result and acts on what comes back. The results are fed back by
 * hand. On a first open the flow is: set a pattern, set a security question, then open the app
 * list and finish. Later opens check the stored pattern first. With a PIN but no question stored,
 * the PIN screen opens in setting mode and cancelling it closes ActivityHome.
 */
package com.prisario.applocked.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.view.LockPattern;
import com.prisario.cleanmaster.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.prisario.applocked.AppLockHost.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

	/**
	 * Builds a fresh main screen, clicks the app-lock item and checks that it starts ActivityHome.
	 * It builds that screen and returns its first for-result request. The screen itself is kept in
	 * lastHome because the method returns only the request.
	 */
	private static ShadowActivity.IntentForResult openFromTools() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.app_lock_layout).findViewById(R.id.function_item_view).performClick();
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
		Activity gate = Robolectric.buildActivity(ActivityHome.class, home).setup().get();
		ShadowActivity.IntentForResult next = shadowOf(gate).getNextStartedActivityForResult();
		lastHome = gate;
		return next;
	}

	/**
	 * Static and overwritten by every openFromTools, so it always refers to the latest
	 * ActivityHome.
	 */
	private static Activity lastHome;

	@Test
	public void firstOpenSetsPatternThenQuestionThenShowsListLaterVerifiesFirst() {
		ShadowActivity.IntentForResult next = openFromTools();
		Activity home = lastHome;
		// With nothing stored, a pattern screen is opened with target 1, to set a pattern.
		assertEquals(ActivityDeblockPicture.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1, next.intent.getIntExtra("KEY_TARGET", -1));
		ActivityDeblockPicture pic = Robolectric.buildActivity(ActivityDeblockPicture.class, next.intent).setup().get();
		LockPattern lock = (LockPattern) pic.findViewById(R.id.applocked_picture_lockview);
		draw(lock, 0, 1, 2, 5);
		// Drawn twice so the pattern is confirmed and saved.
		draw(lock, 0, 1, 2, 5);
		assertEquals("0125", MyApplication.mPreference.getPicturePasswordValue());
		shadowOf(home).receiveResult(next.intent, shadowOf(pic).getResultCode(), null);

		// After the pattern is set, ActivityHome asks for a security question next.
		next = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ActivitySecurityQuestion.class.getName(), next.intent.getComponent().getClassName());
		ActivitySecurityQuestion sq = Robolectric.buildActivity(ActivitySecurityQuestion.class, next.intent).setup().get();
		((EditText) sq.findViewById(R.id.applocked_secrecy_question)).setText("Pet?");
		((EditText) sq.findViewById(R.id.applocked_secrecy_answer)).setText("Sam");
		// Called directly in place of the complete button's click.
		sq.handleCompleteClicked(null);
		shadowOf(home).receiveResult(next.intent, shadowOf(sq).getResultCode(), null);
		assertEquals(AppListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// After the question, ActivityHome starts the app list and finishes.
		assertTrue(home.isFinishing());

		// Opened again: the stored pattern is checked first.
		next = openFromTools();
		assertEquals(ActivityDeblockPicture.class.getName(), next.intent.getComponent().getClassName());
		// Target 0 means the stored pattern is checked rather than set.
		assertEquals(0, next.intent.getIntExtra("KEY_TARGET", -1));
		pic = Robolectric.buildActivity(ActivityDeblockPicture.class, next.intent).setup().get();
		draw((LockPattern) pic.findViewById(R.id.applocked_picture_lockview), 0, 1, 2, 5);
		// Uses lastHome, the second ActivityHome, because home still refers to the first one,
		// which has already finished.
		shadowOf(lastHome).receiveResult(next.intent, shadowOf(pic).getResultCode(), null);
		assertEquals(AppListActivity.class.getName(), shadowOf(lastHome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPinWithoutQuestionIsSetAgainOnThePinScreenAndCancelCloses() {
		MyApplication.mPreference.setNumberPasswordValue("4780");
		ShadowActivity.IntentForResult next = openFromTools();
		// A stored PIN with no security question leads to the PIN screen with target 1, to set it
		// again.
		assertEquals(ActivityDeblockNumber.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1, next.intent.getIntExtra("KEY_TARGET", -1));
		ActivityDeblockNumber pin = Robolectric.buildActivity(ActivityDeblockNumber.class, next.intent).setup().get();
		// Back cancels the PIN screen, and passing that result back finishes ActivityHome.
		pin.onBackPressed();
		shadowOf(lastHome).receiveResult(next.intent, shadowOf(pin).getResultCode(), null);
		assertTrue(lastHome.isFinishing());
	}
}
