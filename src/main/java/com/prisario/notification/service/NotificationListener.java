/*
 * Listens to every posted status-bar notification and intercepts it when the blocking preference
 * is on, the package is not this app and the package is on the block list. An intercepted
 * notification is removed, and a picture of it is drawn in a background task. The picture is
 * either a layout filled with the notification's title, text, time and icon, or the notification's
 * own content view when the title or text is missing. The finished bitmap is written to a file on
 * the main thread and recorded through NotificationWrapper, which notifies its observers.
 */
package com.prisario.notification.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.notification.entity.NotificationEntity;
import com.prisario.notification.mode.NotificationWrapper;
import com.prisario.notification.util.DateUtil;
import com.prisario.notification.util.Util;
import com.lb.library.L;
import com.lb.library.ScreenUtils;

@SuppressLint("NewApi")
public class NotificationListener extends NotificationListenerService {
	private Context mContext;
	/**
	 * These are the snapshot bitmap's size: the screen width and a dimension resource, read once
	 * in onCreate before any notification arrives.
	 */
	private int itemWidth, itemHeight;

	@Override
	public void onCreate() {
		super.onCreate();
        startForeground(0, null);
		mContext = getApplicationContext();
        itemWidth = ScreenUtils.getScreenWidth(mContext);
        itemHeight = (int) mContext.getResources().getDimension(R.dimen.notification_item_height);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		String packName = sbn.getPackageName();
		L.e("onNotificationPosted", "packageName："+packName);
		// The cheap checks run first, so the database lookup in hasIntercept runs only when they
		// all pass. Notifications that cannot be cleared, such as ongoing ones, are left alone.
		if(sbn.isClearable() && MyApplication.mPreference.getNotificationDisturbValue()
				&& !mContext.getPackageName().equals(packName) && NotificationWrapper.getInstance().hasIntercept(packName)){
			// The notification is cancelled before the snapshot task starts, and the task works
			// from the StatusBarNotification it was handed, not from the live notification.
			cancelNotification(packName, sbn.getTag(), sbn.getId());
			// Each intercepted notification gets its own task.
			new LoadNotificationInfoTask(packName, sbn).execute();
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		super.onNotificationRemoved(sbn);
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}
	
	class LoadNotificationInfoTask extends AsyncTask<String, String, Bitmap> {
		private String packageName;
		private StatusBarNotification sbn;
		
		public LoadNotificationInfoTask(String packName, StatusBarNotification sbn){
			packageName = packName;
			this.sbn = sbn;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
            View view = null;
            Notification noti = sbn.getNotification();
            Bundle bundle = noti.extras;
            // The large icon is a Bitmap before API 23 and an Icon since.
            Parcelable largeIcon = bundle.getParcelable(Notification.EXTRA_LARGE_ICON);
            Bitmap bitmap = largeIcon instanceof Bitmap ? (Bitmap) largeIcon : null;
            CharSequence title = bundle.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence content = bundle.getCharSequence(Notification.EXTRA_TEXT);
            // If either the title or the text is empty, the app's own layout is captured instead,
            // so notifications that put their text only in a custom view are still caught.
            if (title == null || title.length()==0 || content == null || content.length() == 0) {
                RemoteViews remoteView = noti.contentView;
                // Since API 24 an app's notification may come without a content view; the system builds it then.
                if (remoteView == null) {
                    remoteView = Notification.Builder.recoverBuilder(mContext, noti).createContentView();
                }
                // apply inflates the remote layout into a real view in this process, so it can be
                // drawn to a bitmap.
                view = remoteView.apply(mContext, null);
            }else {
                view = LayoutInflater.from(mContext).inflate(R.layout.notification_save_item, null);
                ImageView icon = (ImageView) view.findViewById(R.id.notification_icon);
                TextView tv = (TextView) view.findViewById(R.id.notification_title);
                tv.setText(title);
                tv = (TextView) view.findViewById(R.id.notification_content);
                tv.setText(content);
                tv = (TextView) view.findViewById(R.id.notification_time);
                tv.setText(DateUtil.formatTime(sbn.getPostTime()));
                // The icon is chosen in this order: an Icon large icon, then a Bitmap one, and
                // with neither, the app icon from Util.getAppIcon.
                if (largeIcon instanceof Icon) {
                    icon.setImageIcon((Icon) largeIcon);
                } else if (bitmap == null) {
                    icon.setImageDrawable(Util.getAppIcon(mContext, packageName));
                }else {
                    icon.setImageBitmap(bitmap);
                }
            }
			// Draws the view at itemWidth by itemHeight; a null result means nothing is saved.
			return Util.getNotificationBitmap(view, itemWidth, itemHeight);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if(result != null){
				// This runs in onPostExecute, so both the file write and the database insert
				// happen on the main thread.
				String path = Util.saveNotificationBitmap(result);
				NotificationEntity ent = new NotificationEntity();
				ent.packageName = packageName;
				ent.path = path;
				// A post time of zero or less falls back to the current time, so the record still
				// sorts sensibly by _date.
				ent.date = sbn.getPostTime() > 0 ? sbn.getPostTime() : System.currentTimeMillis();
				NotificationWrapper.getInstance().addNotificationList(ent);
			}
		}
	
    }
}
