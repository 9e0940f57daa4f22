/*
 * Shows a reminder notification when the "BOMB_MESSAGE" broadcast arrives, flipping a stored
 * preference value on each arrival so the accelerate reminder and the clean reminder take turns.
 * The value read from MyApplication.mCleanPreference picks which titles to show and which activity
 * stack a tap opens, and the flipped value is saved before the notification is built. After either
 * branch posts the notification, the NotificationManage singleton's closeAlarmTime and
 * startTimeInfo are called, in that order.
 */
package com.prisario.cleanmaster.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.ui.MainActivity;
import com.prisario.cleanmaster.ui.MobileAccelerateActivity;
import com.prisario.cleanmaster.ui.MobileClearActivity;
import com.prisario.cleanmaster.util.NotificationManage;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast with another action is ignored, so no notification is posted and the
        // stored toggle is left unchanged.
        if (intent.getAction().equals("BOMB_MESSAGE")) {
            showNotification(context);
        }
    }

    // Alternates between the accelerate and the clean reminder on each alarm
    @SuppressWarnings("deprecation")
    private void showNotification(Context context) {
        // A stored 0 shows the accelerate reminder and saves 1; any other value, not only 1, shows
        // the clean reminder and saves 0.
        if (MyApplication.mCleanPreference.getShowValue() == 0) {
            MyApplication.mCleanPreference.saveShowValue(1);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.notification_message))
                    .setContentText(context.getString(R.string.notification_message_content));
            // Request code 0 with FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the
            // same match, so a tap always opens the stack from this call.
            PendingIntent contentIntent = PendingIntent.getActivities(context, 0, intentStack(context), PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(contentIntent);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = mBuilder.getNotification();
            // Assigning rather than OR-ing replaces whatever flags the builder set; auto-cancel
            // dismisses the notification when it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Both branches post with id 1, so each reminder replaces the previous one instead of
            // adding a second entry.
            mNotificationManager.notify(1, notification);
        } else {
            MyApplication.mCleanPreference.saveShowValue(0);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.notification_hint))
                    .setContentText(context.getString(R.string.notification_hint_content));
            PendingIntent contentIntent = PendingIntent.getActivities(context, 0, intentStack1(context), PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(contentIntent);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = mBuilder.getNotification();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(1, notification);

        }
        NotificationManage.getInstance().closeAlarmTime();
        NotificationManage.getInstance().startTimeInfo();
    }

    /**
     * makeRestartActivityTask puts MainActivity at the root of a cleared task, with the accelerate
     * screen on top, so Back from it lands on the main screen.
     */
    private Intent[] intentStack(Context context) {
        Intent[] intents = new Intent[]{
                Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class)),
                new Intent(context, MobileAccelerateActivity.class)};
        return intents;
    }

    /**
     * Same two-level stack as intentStack, but with the clean screen on top.
     */
    private Intent[] intentStack1(Context context) {
        Intent[] intents = new Intent[]{
                Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class)),
                new Intent(context, MobileClearActivity.class)};
        return intents;
    }

}
