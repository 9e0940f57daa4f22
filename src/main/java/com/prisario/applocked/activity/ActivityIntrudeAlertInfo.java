/*
 * Shows one intruder alert: the time text and the photo path arrive as intent extras from the
 * alert list, and ImageLoader loads the file sized to the screen. Like the list screen, it raises
 * LockService.mCurrentAppLockerCount on creation and lowers it on destruction.
 */
package com.prisario.applocked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.mode.service.LockService;
import com.lb.library.ScreenUtils;
import com.lb.library.image.ImageInfo;
import com.lb.library.image.ImageLoader;

/**
 * 入侵者告警详情
 */
public class ActivityIntrudeAlertInfo extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocked_intrude_alert_info);
        LockService.mCurrentAppLockerCount++;
        TextView textView = (TextView) findViewById(R.id.applocked_alert_info_time);
        ImageView imageView = (ImageView) findViewById(R.id.applocked_alert_info_image);
        Intent intent = getIntent();
        // Without an intent, both views are left empty.
        if (intent != null) {
            textView.setText(intent.getStringExtra("timeStr"));

            ImageInfo imageInfo = new ImageInfo();
            imageInfo.scheme = "file";
            imageInfo.path = intent.getStringExtra("path");
            // The image is requested at the full screen width and height.
            imageInfo.width = ScreenUtils.getScreenWidth(getApplicationContext());
            imageInfo.height = ScreenUtils.getScreenHeight(getApplicationContext());
            ImageLoader.getInstance().loadImage(imageView, imageInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the increment in onCreate so the shared counter stays balanced.
        LockService.mCurrentAppLockerCount--;
    }
}
