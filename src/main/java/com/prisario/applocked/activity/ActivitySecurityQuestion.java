/*
 * Screen that either stores a security question with its answer or checks a typed answer against
 * the stored one, chosen by the KEY_OPERATION extra (OPERATION_SET when absent). In verify mode
 * the stored question is shown read-only and the question picker is hidden, so only the answer can
 * be typed. handleCompleteClicked checks the input and, on success, sets RESULT_OK and finishes,
 * so the caller can tell success from a back press. handleMoreClicked offers preset questions in a
 * popup that fills the question field.
 */
package com.prisario.applocked.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.mode.service.LockService;

public class ActivitySecurityQuestion extends ActivityBase {
	/**
	 * 参数KEY_OPERATION的可选值：OPERATION_SET 设置安全问题；OPERATION_VERIFY 验证安全问题
	 */
	public static final String KEY_OPERATION = "KEY_OPERATION";
	public static final int OPERATION_SET = 0;
	public static final int OPERATION_VERIFY = 1;

	/**
	 * Read once in onCreate; handleCompleteClicked treats OPERATION_SET as storing and any other
	 * value as verifying.
	 */
	private int mOperation;

	private TextView mMessage;
	private EditText mQuestion;
	private EditText mAnswer;
	// 禁止输入字符判别
	private final String mIllegalChar = "[`~!@#$\r%^\n&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]*";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applocked_security_question);
		LockService.mCurrentAppLockerCount++;
		mOperation = getIntent().getIntExtra(KEY_OPERATION, OPERATION_SET);
		mMessage = (TextView) findViewById(R.id.applocked_secrecy_message);
		mQuestion = (EditText) findViewById(R.id.applocked_secrecy_question);
		mAnswer = (EditText) findViewById(R.id.applocked_secrecy_answer);
		View questionMore = findViewById(R.id.applocked_secrecy_question_more);
		if (mOperation == OPERATION_VERIFY) {
			mMessage.setText(getString(R.string.secrecy_tip_1));
			mQuestion.setText(MyApplication.mPreference.getSecurityQuestionValue());
			mQuestion.setEnabled(false);
			mQuestion.setFocusable(false);
			questionMore.setVisibility(View.GONE);
		} else {
			mMessage.setText(getString(R.string.secrecy_tip_0));
		}
	}

	/**
	 * 按钮Complete触发，完成设置
	 */
	public void handleCompleteClicked(View view) {
		String question = mQuestion.getText().toString();
		String answer = mAnswer.getText().toString();
		// Blank means empty after trim, but the values stored later are not trimmed, so
		// surrounding spaces are kept.
		if (question == null || question.trim().length() == 0) {
			showToast(R.string.input_error);
		} else if (answer == null || answer.trim().length() == 0) {
			showToast(R.string.input_error);
		} else {
			if (mOperation == OPERATION_SET) {
				String illegal = "";
				// Only the answer is checked, and only when setting. Each character is looked up
				// with contains() in mIllegalChar, so any character in that string is rejected,
				// including its brackets. Every hit is kept in order, so "a!b!" reports
				// "!!".
				for (int i = 0; i < answer.length(); i++) {
					String str = answer.substring(i, i + 1);
					if (mIllegalChar.contains(str)) {
						illegal += str;
					}
				}
				// An empty result means no forbidden character was found and saving goes on;
				// otherwise the toast shows the found characters in quotes and nothing is stored.
				if (illegal == null || "".equals(illegal)) {
				} else {
					showToast(R.string.input_error_02, "“" + illegal + "”");
					return;
				}
				showToast(R.string.secrecy_successed);
				MyApplication.mPreference.setSecurityQuestionValue(question);
				MyApplication.mPreference.setSecurityAnswerValue(answer);
				setResult(RESULT_OK);
				finish();
			} else {
				// Exact, case-sensitive comparison with the stored answer; a mismatch only shows a
				// toast and leaves the screen open for another try.
				if (answer.equals(MyApplication.mPreference.getSecurityAnswerValue())) {
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(R.string.secrecy_failed);
				}
			}
		}
	}

	/**
	 * Built on the first tap of More and reused afterwards.
	 */
	PopupWindow mPopupWindow;

	/**
	 * 按钮More触发，选择提示问题
	 */
	public void handleMoreClicked(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before the drop-down opens.
		imm.hideSoftInputFromWindow(mQuestion.getWindowToken(), 0);
		if (mPopupWindow == null) {
			ListView listview = new ListView(this);
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.activity_applocked_security_question_item,
					getResources().getStringArray(R.array.secrecy_question_array));
			listview.setAdapter(adapter);
			// The width comes from the question field when the popup is first built. Being
			// focusable and outside-touchable with a background lets an outside tap close it.
			mPopupWindow = new PopupWindow(listview, mQuestion.getMeasuredWidth(), LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the 0.8 dimming set before showing, whichever way the popup closes.
					Window window = getWindow();
					LayoutParams params = window.getAttributes();
					params.alpha = 1.0f;
					window.setAttributes(params);
				}
			});
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mPopupWindow.dismiss();
					// The last array entry clears the field instead of copying its text, leaving
					// the question to be typed.
					if (position != adapter.getCount() - 1) {
						mQuestion.setText(adapter.getItem(position));
					} else {
						mQuestion.setText("");
					}
				}
			});
		}
		Window window = getWindow();
		LayoutParams params = window.getAttributes();
		// Dims the whole activity window to 80% opacity while the list is open.
		params.alpha = 0.8f;
		window.setAttributes(params);
		mPopupWindow.showAsDropDown(mQuestion);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LockService.mCurrentAppLockerCount--;
	}
}
