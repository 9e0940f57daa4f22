/*
 * Holds one installed app's display data (icon, label, package) plus its lock state, lock time and
 * recommended flag. Two entities are equal exactly when their package names are equal (both null
 * counts as equal), so list lookups such as contains, indexOf and remove match by package alone.
 */
package com.prisario.applocked.entity;

import android.graphics.drawable.Drawable;

public class AppEntity {
	private Drawable icon;
	private String name;
	private String packageName;
	private boolean isLocked;
	/**
	 * Lock timestamp copied from the stored locked record; the locked list is sorted on it, newest
	 * first.
	 */
	private long time;
	private boolean isRecommend;//是否为推荐列表

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Merges a further label into the name with "/" unless the current name already contains it as
	 * a substring, e.g. "Gallery" + "Photos" gives "Gallery/Photos", then + "Photo" leaves it
	 * unchanged. A null argument is ignored once a name exists.
	 */
	public void appendName(String name) {
		if (this.name == null) {
			this.name = name;
		} else if (name != null && !this.name.contains(name)) {
			this.name += "/" + name;
		}
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packName) {
		this.packageName = packName;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		AppEntity other = (AppEntity) obj;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		return true;
	}

}
