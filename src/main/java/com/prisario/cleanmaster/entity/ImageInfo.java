/*
 * A mutable row for one image: the name and id of the folder it sits in, its size and a selection
 * flag. Setters store values as given, and a new instance has null strings and zeros and is
 * unselected.
 */
package com.prisario.cleanmaster.entity;

public class ImageInfo {
	private String name;
	private String path;
	private String parentName;
	private int parentId;
	private long size;
	private boolean isSelect;

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
