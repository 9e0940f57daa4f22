/*
 * A plain holder that its users fill and read directly through public fields.
 */
package com.prisario.notification.entity;

/**
 * One intercepted notification: its app, the saved snapshot image and the post time in ms.
 */
public class NotificationEntity {
	public String packageName;
	public String path;
	public long date;
}
