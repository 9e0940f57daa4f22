/*
 * A plain holder with public fields. equals compares package names only: two null names count as
 * equal, and an object of a different runtime class is never equal.
 */
package com.prisario.notification.entity;

import android.graphics.drawable.Drawable;

/**
 * An app in the intercept list. time is when it was checked, 0 while unchecked. Two entries are
 * equal when their package names are.
 */
public class AppEntity {
	public Drawable icon;
	public String name;
	public String packageName;
	public boolean isChecked;
	public long time;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		AppEntity other = (AppEntity) obj;
		return packageName == null ? other.packageName == null : packageName.equals(other.packageName);
	}
}
