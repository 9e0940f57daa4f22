/*
 * Robolectric shadow for NotificationListenerService. It keeps posted notifications in an
 * in-memory list, returns them as active, and removes them on cancel.
 */
package com.prisario;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Host facts: the status bar's notifications as a listener sees them, which the system fills with {@link #post};
 * on a device a listener of an app that targets SDK 20 removes one with cancelNotification(pkg, tag, id), which
 * Robolectric ignores. It extends FgShadow, as that shadow serves the Service methods of every service here.
 */
@Implements(NotificationListenerService.class)
public class ListenerShadow extends FgShadow {
	private final List<StatusBarNotification> active = new ArrayList<StatusBarNotification>();

	public void post(StatusBarNotification sbn) {
		active.add(sbn);
	}

	@Implementation
	protected StatusBarNotification[] getActiveNotifications(String[] keys, int trim) {
		// keys and trim are ignored: every posted notification is returned, in post order.
		return active.toArray(new StatusBarNotification[0]);
	}

	@Implementation
	protected void cancelNotification(String pkg, String tag, int id) {
		// The loop iterates a copy so removal inside it does not throw
		// ConcurrentModificationException. TextUtils.equals treats two null tags as equal, and
		// every match is removed.
		for (StatusBarNotification sbn : new ArrayList<StatusBarNotification>(active)) {
			if (sbn.getPackageName().equals(pkg) && TextUtils.equals(sbn.getTag(), tag) && sbn.getId() == id) {
				active.remove(sbn);
			}
		}
	}
}
