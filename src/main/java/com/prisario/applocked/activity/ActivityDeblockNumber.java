/*
 * Shows a four-digit PIN keypad that either checks the entry against the stored number password or
 * runs a two-step enter-and-confirm flow to set a new one. Key taps go from KeyClickListener
 * through onKeyInput or onBackspaceInput into setCurrentText, which lights the dots and calls
 * onInputFinished once four digits are typed. onInputFinished branches on the state held by the
 * base class: verify, remember the first entry in temp, or compare the second entry with temp and
 * save. Wrong verifications are counted, and once the count reaches five the keys stay disabled
 * while MyCountTimer counts down 30 seconds; closeCountDownTimer can end that wait early.
 */
package com.prisario.applocked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.applocked.mode.PasswordModel;
import com.prisario.applocked.view.LockPin;

public class ActivityDeblockNumber extends ActivityBaseDeblock {

    private ImageView mIcon;
    private TextView mMessage;
    /**
     * One dot per PIN digit, filled in initView from the first four children of the dot container;
     * setCurrentText selects the first N to show N typed digits.
     */
    private ImageView mDotArray[] = new ImageView[4];
    private View entryptView;
    /**
     * Key index order matters: indexes 0 to 8 type digits 1 to 9, index 10 types 0, index 11 is
     * backspace and index 9 does nothing (see KeyClickListener).
     */
    private int layoutIds[] = new int[]{R.id.key_view_0, R.id.key_view_1, R.id.key_view_2, R.id.key_view_3,
            R.id.key_view_4, R.id.key_view_5,
            R.id.key_view_6, R.id.key_view_7, R.id.key_view_8, R.id.key_view_9, R.id.key_view_10, R.id.key_view_11};
    /**
     * Parallel to layoutIds, so setButtonEnabled can switch every key at once.
     */
    private LockPin mKeyViews[] = new LockPin[layoutIds.length];

    /**
     * Digits typed so far; onKeyInput refuses a fifth digit, so this never holds more than four.
     */
    private String mCurrent = "";
    private String mPassword;
    /**
     * First PIN typed in the set flow, compared with the confirmation entry; cleared whenever the
     * state returns to normal input or the first set step.
     */
    private String temp;
    /**
     * Wrong verification attempts since the last lockout; reset only by MyCountTimer.onFinish.
     */
    private int errorCount;
    /**
     * Used only to compute the "attempts left" message; the lockout check in onInputFinished
     * compares against 4 directly.
     */
    private int errorSum = 5;
    private Vibrator mVibrator;

    private MyCountTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocked_password_number);
        initView();
        // A set-password target starts the enter-and-confirm flow; any other target verifies the
        // stored PIN.
        setCurrentState(mTarget == TARGET_SET_PASSWORD ? STATE_INPUT_SET_PWD : STATE_INPUT_NORMAL);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void initView() {
        mIcon = (ImageView) findViewById(R.id.applocked_number_icon);
        AppEntity ent = getCurrentLockedApp();
        // The locked app's icon is shown only when it belongs to another package; with no current
        // app or when this app itself is locked, the icon is hidden.
        if (ent != null && !ent.getPackageName().equals(getPackageName())) {
            mIcon.setImageDrawable(ent.getIcon());
        } else {
            mIcon.setVisibility(View.GONE);
        }
        mMessage = (TextView) findViewById(R.id.applocked_encrypt_input_tip);
        LinearLayout dotParent = (LinearLayout) findViewById(R.id.applocked_encrypt_input_dot_parent);
        for (int i = 0; i < mDotArray.length; i++) {
            mDotArray[i] = (ImageView) dotParent.getChildAt(i);
        }
        entryptView = findViewById(R.id.applocked_entrypt_layout);
        for (int i = 0; i < layoutIds.length; i++) {
            LockPin btn = (LockPin) entryptView.findViewById(layoutIds[i]);
            // Each key gets its own drawable; index 9 is marked -1 so it keeps its layout image
            // and its color filter setting.
            int backResId = 0;
            if (i == 0) {
                backResId = R.drawable.encrypt_key_selector_01;
            } else if (i == 1) {
                backResId = R.drawable.encrypt_key_selector_02;
            } else if (i == 2) {
                backResId = R.drawable.encrypt_key_selector_03;
            } else if (i == 3) {
                backResId = R.drawable.encrypt_key_selector_04;
            } else if (i == 4) {
                backResId = R.drawable.encrypt_key_selector_05;
            } else if (i == 5) {
                backResId = R.drawable.encrypt_key_selector_06;
            } else if (i == 6) {
                backResId = R.drawable.encrypt_key_selector_07;
            } else if (i == 7) {
                backResId = R.drawable.encrypt_key_selector_08;
            } else if (i == 8) {
                backResId = R.drawable.encrypt_key_selector_09;
            } else if (i == 9) {
                backResId = -1;
            } else if (i == 10) {
                backResId = R.drawable.encrypt_key_selector_11;
            } else if (i == 11) {
                backResId = R.drawable.pwd_number_delete;
            }
            if (backResId != -1) {
                btn.setImageResource(backResId);
                btn.setColorFilterEnabled(false);
            }

            mKeyViews[i] = btn;
            btn.setOnClickListener(new KeyClickListener(i));
        }

        // The stored PIN is read once here, and every comparison in onInputFinished uses this
        // cached value.
        mPassword = PasswordModel.getNumberPassword();

    }

    /**
     * Stores the text and selects dot i when i is below the length, so "37" lights dots 0 and 1.
     * At four digits it calls onInputFinished, whose failure paths call this again with "" and so
     * end the chain.
     */
    private void setCurrentText(String text) {
        mCurrent = text;
        int length = 0;
        if (mCurrent != null) {
            length = mCurrent.length();
        }
        for (int i = 0; i < mDotArray.length; i++) {
            mDotArray[i].setSelected(i < length);
        }

        if (mCurrent.length() == 4) {
            onInputFinished();
        }
    }

    @Override
    protected void onStateChanged(int state) {
        // Every state change starts with empty input and cleared dots.
        setCurrentText("");
        switch (state) {
            case STATE_INPUT_NORMAL:
                mMessage.setText(getString(R.string.entrypt_input_password));
                temp = null;
                break;
            case STATE_INPUT_SET_PWD:
                mMessage.setText(getString(R.string.entrypt_input_new_password));
                temp = null;
                break;
            // temp is kept here on purpose, because the confirmation step compares against it.
            case STATE_INPUT_SET_PWD_2:
                mMessage.setText(getString(R.string.entrypt_input_new_password_repeat));
                break;
        }
    }

    private void onBackspaceInput() {
        if (mCurrent.length() > 0) {
            setCurrentText(mCurrent.substring(0, mCurrent.length() - 1));
        }
    }

    /**
     * Digits are appended as text, so "12" plus 3 becomes "123"; input is ignored once four digits
     * are present.
     */
    private void onKeyInput(int num) {
        if (mCurrent.length() < 4) {
            setCurrentText(mCurrent + num);
        }
    }

    class KeyClickListener implements View.OnClickListener {

        private int position;

        public KeyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Index 9 is inert and 11 deletes; indexes 0 to 8 map to position + 1 and index 10
            // maps to 0.
            if (position != 9) {
                if (position == 11) { // 退格
                    onBackspaceInput();
                } else {
                    onKeyInput(position < 9 ? position + 1 : 0);
                }
            }
        }
    }

    private void onInputFinished() {
        switch (getCurrentState()) {
            case STATE_INPUT_NORMAL:
                if (mCurrent.equals(mPassword)) {
                    isLockSuccess = true;
                    doSuccessOperation();
                } else {
                    // A wrong PIN captures an intruder photo, vibrates for 500 ms and clears the
                    // input before counting the error.
                    saveIntrudeAlertPicture();
                    mVibrator.vibrate(500);
                    setCurrentText("");
                    errorCount++;
                    if (errorCount < errorSum) {
                        // Shows how many attempts remain, e.g. after 2 errors it reports 5 - 2 =
                        // 3.
                        mMessage.setText(getString(R.string.pwd_not_match_02, Integer.valueOf((errorSum - errorCount))));
                    } else {
                        mMessage.setText(getString(R.string.pwd_not_match_01));
                    }
                    // Keys stay disabled for the 800 ms the message is shown, so no new digits are
                    // typed over it.
                    setButtonEnabled(false);
                    mMessage.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // From the fifth error on, a 30-second timer ticking each second keeps
                            // the keys disabled; otherwise the prompt returns and the keys are
                            // enabled again.
                            if (errorCount > 4) {
                                mTimer = new MyCountTimer(1000 * 30, 1000);
                                mTimer.start();
                            } else {
                                mMessage.setText(getString(R.string.entrypt_input_password));
                                setButtonEnabled(true);
                            }

                        }
                    }, 800);
                }
                break;
            case STATE_INPUT_SET_PWD:
                // The first entry is only remembered; saving waits for a matching confirmation.
                temp = mCurrent;
                setCurrentState(STATE_INPUT_SET_PWD_2);
                break;
            case STATE_INPUT_SET_PWD_2:
                // A matching confirmation saves the PIN and finishes through doSuccessOperation; a
                // mismatch goes back to the first step, which clears temp, and the user must enter
                // both PINs again.
                if (mCurrent.equals(temp)) {
                    PasswordModel.setNumberPassword(mCurrent);
                    doSuccessOperation();
                } else {
                    mVibrator.vibrate(500);
                    setCurrentText("");
                    setCurrentState(STATE_INPUT_SET_PWD);
                    // Set after setCurrentState, so the mismatch notice replaces any prompt the
                    // state change shows.
                    mMessage.setText(getString(R.string.pwd_not_match_01));
                    setButtonEnabled(false);
                    mMessage.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setButtonEnabled(true);
                            mMessage.setText(getString(R.string.entrypt_input_new_password));

                        }
                    }, 800);

                }
                break;
        }
    }

    private void setButtonEnabled(boolean enabled) {
        for (int i = 0; i < layoutIds.length; i++) {
            mKeyViews[i].setEnabled(enabled);
        }
    }

    @Override
    protected void closeCountDownTimer() {
        if (mTimer != null) {
            mTimer.onFinish();
            mTimer = null;
        }
    }

    /**
     * onTick shows whole seconds left, e.g. 29500 ms left displays 29.
     */
    class MyCountTimer extends CountDownTimer {

        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Resetting the count gives the user five fresh attempts after the lockout.
            errorCount = 0;
            setButtonEnabled(true);
            mMessage.setText(R.string.entrypt_input_password);
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mMessage.setText(getString(R.string.retry_second, millisUntilFinished / 1000));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 1 returns OK, the icon is hidden and the reset-password message is shown.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mIcon.setVisibility(View.GONE);
            mMessage.setText(getString(R.string.Reset_lock_pwd));
        }
    }

}
