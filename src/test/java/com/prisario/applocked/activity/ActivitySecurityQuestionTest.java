/*
 * Drives the security-question screen under Robolectric. It picks a question from the popup list,
 * then submits the answer three times on the same activity. An empty answer and one containing an
 * ampersand are refused with their toasts, and nothing is saved. A plain answer stores both the
 * question and the answer in the shared preference and finishes the screen with RESULT_OK. Because
 * every step runs on one activity, each submission sees the question chosen earlier.
 */
package com.prisario.applocked.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySecurityQuestionTest {

	@Test
	public void pickedQuestionAndPlainAnswerAreStoredEmptyOrIllegalInputIsRefused() {
		ActivitySecurityQuestion sq = Robolectric.buildActivity(ActivitySecurityQuestion.class).setup().get();
		EditText question = (EditText) sq.findViewById(R.id.applocked_secrecy_question);
		EditText answer = (EditText) sq.findViewById(R.id.applocked_secrecy_answer);
		String[] questions = sq.getResources().getStringArray(R.array.secrecy_question_array);

		sq.findViewById(R.id.applocked_secrecy_question_more).performClick();
		PopupWindow popup = shadowOf(sq.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		// Position 2 and id 2 select the third entry of the string array, which the assertion
		// below compares against.
		list.performItemClick(null, 2, 2);
		assertEquals(questions[2], question.getText().toString());
		assertFalse(popup.isShowing());

		// The answer field is still empty at this point, so the first submission must fail with
		// the generic input error.
		sq.handleCompleteClicked(null);
		assertEquals(sq.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
		answer.setText("Sam & Pam");
		sq.handleCompleteClicked(null);
		assertEquals(sq.getString(R.string.input_error_02, "“&”"), ShadowToast.getTextOfLatestToast());
		// Neither refused submission may have written an answer, so the preference still reads
		// back as null.
		assertNull(MyApplication.mPreference.getSecurityAnswerValue());

		answer.setText("Sam Pam");
		sq.handleCompleteClicked(null);
		assertEquals(sq.getString(R.string.secrecy_successed), ShadowToast.getTextOfLatestToast());
		assertEquals(questions[2], MyApplication.mPreference.getSecurityQuestionValue());
		assertEquals("Sam Pam", MyApplication.mPreference.getSecurityAnswerValue());
		assertTrue(sq.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sq).getResultCode());
	}
}
