/*
 * Stands between callers and the database for saved notifications. Each addition or removal goes
 * through NotificationDBManager, and then every registered observer is told that the list changed.
 * A removal also deletes the saved image file at the entry's path. Observers are called in order
 * of registration, on whatever thread made the change, and they stay registered until
 * removeObserver is called.
 */
package com.prisario.notification.mode;

import android.content.Context;

import com.prisario.notification.database.NotificationDBManager;
import com.prisario.notification.entity.NotificationEntity;
import com.lb.library.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotificationWrapper {
	private static NotificationWrapper instance;
	public Context mContext;
	private final List<NotificationObserver> mObservers = new ArrayList<NotificationObserver>();

	/**
	 * Created on first call and shared on every call after that.
	 */
	public static NotificationWrapper getInstance() {
		if (instance == null) {
			instance = new NotificationWrapper();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
	}
	
	public List<NotificationEntity> queryNotificationList() {
		return NotificationDBManager.getInstance().queryNotificationList();
	}
	
	public void addNotificationList(NotificationEntity ent){
		NotificationDBManager.getInstance().insertNotification(ent);
		notifyNotificationChanged();
	}
	
	public void removeNotificationList(NotificationEntity ent){
		NotificationDBManager.getInstance().deleteNotification(ent);
		// The file is deleted after the row, so the record is gone even if the file deletion does
		// nothing.
		FileUtil.deleteFile(new File(ent.path));
		notifyNotificationChanged();
	}
	
	public boolean hasIntercept(String packageName){
		return NotificationDBManager.getInstance().queryInterceptApp(packageName);
	}
	
	public void notifyNotificationChanged() {
		// The list is iterated directly, so an observer that adds or removes observers inside the
		// callback makes ArrayList throw ConcurrentModificationException.
		for (NotificationObserver observer : mObservers) {
			observer.onNotificationListChanged();
		}
	}
	
    public void addObserver(NotificationObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(NotificationObserver observer) {
        mObservers.remove(observer);
    }

    public interface NotificationObserver {
		public void onNotificationListChanged();
	}
}
