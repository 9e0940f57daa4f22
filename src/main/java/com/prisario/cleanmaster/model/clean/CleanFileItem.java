/*
 * Collects the files found for one cleanup category, tagged with a TYPE_ constant and a LEVEL_
 * value, and keeps a running total of their lengths.
 */
package com.prisario.cleanmaster.model.clean;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CleanFileItem {
	public static final int TYPE_EMPTY_FOLDER = 0;
	public static final int TYPE_THUMBNAILS = 1;
	public static final int TYPE_LOG_FILE = 2;
	public static final int TYPE_ADV = 3;
	public static final int TYPE_EMPTY_FILE = 4;
	public static final int TYPE_APK = 5;
	public static final int TYPE_UNINSTALL = 6;
	
	public static final int LEVEL_MIN = 1;
	public static final int LEVEL_MAX = 2;
	
	private final List<File> cleanPath = new LinkedList<File>();
	private int type;
	private int level;
	private long size;
	
	public CleanFileItem() {
	}
	
	public CleanFileItem(int type, int level) {
		this.level = level;
		this.type = type;
	}

	/**
	 * Returns the live list. Files added through it directly are not counted in size.
	 */
	public List<File> getCleanPath() {
		return cleanPath;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getSize() {
		return size;
	}
	
	public long addCleanPath(File file){
		// The length is read when the file is added, so later changes to the file don't update the
		// total. A missing file adds 0.
		long size = file.length();
		cleanPath.add(file);
		this.size += size;
		return size;
	}
	
	
	public long addCleanPaths(File[] files){
		long size = 0;
		for(File file : files){
			size += addCleanPath(file);
		}
		return size;
	}
	
	
	/**
	 * Clears the files and the total but keeps type and level, so the item can be filled again.
	 */
	public void reset(){
		size = 0;
		cleanPath.clear();
	}
	
}
