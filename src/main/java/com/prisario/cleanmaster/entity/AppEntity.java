/*
 * A mutable record for one app as the cleaner's lists show it. It holds the icon, label, package,
 * path, version, size, time, a type code, and selection, whitelist, lock and ROM flags. It also
 * holds process data from either the platform's RunningAppProcessInfo or the AndroidAppProcess
 * model. Setters store their argument as given with no checks, so nulls and negative numbers pass
 * straight through. A new instance has null references, zero numbers and false flags until a
 * caller fills it.
 */
package com.prisario.cleanmaster.entity;

import android.app.ActivityManager;
import android.graphics.drawable.Drawable;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

public class AppEntity {
	private Drawable icon;
	private String name;
	private String packName;
	private String path;
	private String version;
	/**
	 * size and time are kept as raw longs and nothing here converts them, so their units are
	 * whatever the setting code used.
	 */
	private long size;
	private long time;
	private int type;
	private boolean isSelect;
	private boolean isProcessWhitelisted;
	private boolean isCacheWhitelisted;
	private boolean isLock;
	private boolean isInRom;
	/**
	 * processInfo and androidInfo are separate fields with their own setters, so setting one
	 * leaves the other unchanged.
	 */
	private ActivityManager.RunningAppProcessInfo processInfo;
	private AndroidAppProcess androidInfo;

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

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean isProcessWhitelisted() {
		return isProcessWhitelisted;
	}

	public void setProcessWhitelisted(boolean isProcessWhitelisted) {
		this.isProcessWhitelisted = isProcessWhitelisted;
	}

	public boolean isCacheWhitelisted() {
		return isCacheWhitelisted;
	}

	public void setCacheWhitelisted(boolean isCacheWhitelisted) {
		this.isCacheWhitelisted = isCacheWhitelisted;
	}

	public boolean isLock() {
		return isLock;
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	public boolean isInRom() {
		return isInRom;
	}

	public void setInRom(boolean isInRom) {
		this.isInRom = isInRom;
	}

	public void setProcessInfo(ActivityManager.RunningAppProcessInfo processInfo) {
		this.processInfo = processInfo;
	}

	public void setAndroidInfo(AndroidAppProcess androidInfo) {
		this.androidInfo = androidInfo;
	}
}
