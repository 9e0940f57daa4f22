/*
 * Serves as the app-lock entry point: it opens an unlock screen as soon as it is created, then
 * handles the results in onActivityResult. After a successful unlock it asks for a security
 * question if none is stored yet, then opens the app list. A non-OK result from either screen
 * finishes this activity.
 */
package com.prisario.applocked.activity;

import android.content.Intent;
import android.os.Bundle;

import com.prisario.MyApplication;
import com.prisario.applocked.mode.PasswordModel;

/**
 * 应用锁主界面
 */
public class ActivityHome extends ActivityBase {

    private static final int REQUEST_DEBLOCK = 1;
    private static final int REQUEST_SECURITY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openDeblockActivity();
    }

    /**
     * 打开解锁界面
     */
    private void openDeblockActivity() {
        // The PIN screen takes priority; the pattern screen opens only when no number password
        // exists.
        String num = PasswordModel.getNumberPassword();
        String picture = PasswordModel.getPicturePassword();
        Intent intent;
        if (num != null) {
            intent = new Intent(ActivityHome.this, ActivityDeblockNumber.class);
        } else {
            intent = new Intent(ActivityHome.this, ActivityDeblockPicture.class);
        }
        intent.putExtra(ActivityBaseDeblock.KEY_FROM_COMPONENT, ActivityBaseDeblock.FROM_MAINACTIVITY);
        // Setting mode is chosen when no password of either kind exists or no security question is
        // stored, so even a user who has a password sets a new one until the security question is
        // saved.
        if ((picture == null && num == null) || !(MyApplication.mPreference.hasSecurity())) {
            intent.putExtra(ActivityBaseDeblock.KEY_TARGET, ActivityBaseDeblock.TARGET_SET_PASSWORD);
        } else {
            intent.putExtra(ActivityBaseDeblock.KEY_TARGET, ActivityBaseDeblock.TARGET_VERIFY_PASSWORD);
        }
        startActivityForResult(intent, REQUEST_DEBLOCK);
    }

    /**
     * 打开安全问题界面
     */
    private void openSecurityActivity() {
        Intent intent = new Intent(ActivityHome.this, ActivitySecurityQuestion.class);
        intent.putExtra(ActivitySecurityQuestion.KEY_OPERATION, ActivitySecurityQuestion.OPERATION_SET);
        startActivityForResult(intent, REQUEST_SECURITY);
    }

    /**
     * 进入主界面
     */
    private void openMainActivity() {
        Intent intent;
        intent = new Intent(ActivityHome.this, AppListActivity.class);
        startActivity(intent);
        // Finishing here keeps the back button from returning to this screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each screen's result either moves on to the next step or finishes this activity.
        if (requestCode == REQUEST_DEBLOCK) {
            if (resultCode != ActivityHome.RESULT_OK) {
                finish();
            } else {
                if (!MyApplication.mPreference.hasSecurity()) {
                    openSecurityActivity();
                } else {
                    openMainActivity();
                }
            }
        } else if (requestCode == REQUEST_SECURITY) {
            if (resultCode != ActivityHome.RESULT_OK) {
                finish();
            } else {
                openMainActivity();
            }
        }
    }
}
