/*
 * A plain holder with getters and setters; the camera callback creates one with the photo's file
 * path and capture time to record it.
 */
package com.prisario.applocked.entity;

/**
 * One intruder photo: the picture file, when it was taken and whether the owner has seen it.
 */
public class AlertEntity {
	private int id;
	private String path;
	/**
	 * Milliseconds since the epoch, taken from System.currentTimeMillis when the photo is saved.
	 */
	private long time;
	/**
	 * The display form of time, set on its own; nothing here keeps it in step with time.
	 */
	private String timeStr;
	private boolean hasRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
}
