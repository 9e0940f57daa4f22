/*
 * Runs the same verify or enter-and-confirm flow as the PIN screen, but for a pattern drawn on
 * LockPattern, which reports a finished pattern string to onComplete or its point count to
 * onPwdShortOrLong. Verification compares the pattern with the stored picture password. Setting
 * keeps the first pattern in mCurrent and saves only if the second pattern matches. After each
 * mistake a runnable posted 800 ms later clears the drawing and restores the prompt. From the
 * fifth wrong pattern on, touch is disabled during a 30-second MyCountTimer countdown, which
 * closeCountDownTimer can end early.
 */
package com.prisario.applocked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.applocked.mode.PasswordModel;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.applocked.view.LockPattern;

public class ActivityDeblockPicture extends ActivityBaseDeblock implements
        LockPattern.OnCompleteListener {

    private ImageView mIcon;
    private TextView mMessage;
    private LockPattern mLockView;

    private String mPassword;
    /**
     * Wrong verification attempts; only MyCountTimer.onFinish resets it.
     */
    private int errorCount;
    /**
     * First pattern drawn in the set flow, held until the confirmation pattern is compared with
     * it.
     */
    private String mCurrent = "";
    private Vibrator mVibrator;

    /**
     * Any callbacks still queued on this handler are removed in onDestroy.
     */
    private Handler mHandler = new Handler();

    private MyCountTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocked_password_picture);
        initView();
        setCurrentState(mTarget == TARGET_SET_PASSWORD ? STATE_INPUT_SET_PWD : STATE_INPUT_NORMAL);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void initView() {
        mIcon = (ImageView) findViewById(R.id.applocked_picture_icon);
        mMessage = (TextView) findViewById(R.id.applocked_picture_message);
        mLockView = (LockPattern) findViewById(R.id.applocked_picture_lockview);

        AppEntity ent = getCurrentLockedApp();
        if (ent != null && !ent.getPackageName().equals(getPackageName())) {
            mIcon.setImageDrawable(ent.getIcon());
        } else {
            mIcon.setVisibility(View.GONE);
        }
        mMessage.setText(getString(R.string.draw_lock_pwd));
        // On tablets the lock view becomes a square two-thirds of the screen width; the division
        // runs first, so 1200 gives 1200 / 3 * 2 = 800.
        int w = AppLockedUtil.getScreenWidth(this);
        if (AppLockedUtil.isTablet(this)) {
            w = w / 3 * 2;
            mLockView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
        }
        // The drawn path is hidden when the gesture preference is off.
        mLockView.isHideLocus(!MyApplication.mPreference.getLockGestureValue());
        mLockView.setOnCompleteListener(this);
        // The stored pattern is read once; every verification in onComplete uses this cached
        // value.
        mPassword = PasswordModel.getPicturePassword();
    }

    @Override
    protected void onStateChanged(int state) {
        switch (state) {
            case STATE_INPUT_NORMAL:
                mMessage.setText(getString(R.string.input_lock_pwd));
                break;
            case STATE_INPUT_SET_PWD:
                mMessage.setText(getString(R.string.draw_lock_pwd));
                break;
            case STATE_INPUT_SET_PWD_2:
                mMessage.setText(getString(R.string.confirm_lock_pwd));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onComplete(String password) {

        switch (getCurrentState()) {
            case STATE_INPUT_NORMAL:
                if (password.equals(mPassword)) {
                    isLockSuccess = true;
                    doSuccessOperation();
                } else {
                    mVibrator.vibrate(500);
                    // A wrong pattern is marked on the view and an intruder photo is captured
                    // before the error is counted.
                    mLockView.passwordError();
                    saveIntrudeAlertPicture();
                    errorCount++;
                    // Here the limit of 5 is written out directly; after 2 errors the message
                    // reports 3 attempts left.
                    if (errorCount < 5) {
                        mMessage.setText(getString(R.string.pwd_not_match_02, Integer.valueOf((5 - errorCount))));
                    } else {
                        mMessage.setText(getString(R.string.pwd_not_match_01));
                    }
                    mMessage.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mLockView.clearPassword();
                            // The drawing is cleared in either case; from the fifth error on,
                            // touch is disabled and a 30-second countdown starts, otherwise the
                            // prompt returns.
                            if (errorCount > 4) {
                                mLockView.isTouchEnable(false);
                                mTimer = new MyCountTimer(1000 * 30, 1000);
                                mTimer.start();
                            } else {
                                mMessage.setText(getString(R.string.input_lock_pwd));
                            }

                        }
                    }, 800);
                }
                break;
            case STATE_INPUT_SET_PWD:
                // The first pattern is kept and the view is cleared so the user can draw it again
                // to confirm.
                mCurrent = password;
                setCurrentState(STATE_INPUT_SET_PWD_2);
                mLockView.clearPassword();
                break;
            case STATE_INPUT_SET_PWD_2:
                if (password.equals(mCurrent)) {
                    showToast(R.string.pwd_save_success);
                    PasswordModel.setPicturePassword(mCurrent);
                    doSuccessOperation();
                } else {
                    mVibrator.vibrate(500);
                    mLockView.passwordError();
                    // A mismatch goes back to the first step, so both patterns must be drawn
                    // again.
                    setCurrentState(STATE_INPUT_SET_PWD);
                    mMessage.setText(getString(R.string.pwd_not_match_01));
                    mMessage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLockView.clearPassword();
                            mMessage.setText(getString(R.string.draw_lock_pwd));
                        }
                    }, 800);
                }
                break;
        }
    }

    @Override
    public void onPwdShortOrLong(int pwdLength) {
        if (pwdLength < 4) {
            mVibrator.vibrate(500);
            mLockView.passwordError();
            saveIntrudeAlertPicture();
            mMessage.setText(getString(R.string.least_draw_four_point));
            mMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLockView.clearPassword();
                    int state = getCurrentState();
                    // A state value of 0 restores the unlock prompt, and any other state restores
                    // the draw prompt.
                    if (state == 0) {
                        mMessage.setText(getString(R.string.input_lock_pwd));
                    } else {
                        mMessage.setText(getString(R.string.draw_lock_pwd));
                    }
                }
            }, 800);
        }
    }

    @Override
    protected void closeCountDownTimer() {
        if (mTimer != null) {
            mTimer.onFinish();
            mTimer = null;
        }
    }

    class MyCountTimer extends CountDownTimer {

        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Resetting the count gives five fresh attempts; touch is enabled again because it was
            // disabled when the countdown began.
            errorCount = 0;
            mLockView.clearPassword();
            mLockView.isTouchEnable(true);
            mMessage.setText(getString(R.string.input_lock_pwd));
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
