/*
 * A mutable row for one file in a list: name, path, size as a long, an int type code and a
 * selection flag. Setters store values unchecked, and a new instance has null strings, zero size
 * and type, and is unselected.
 */
package com.prisario.cleanmaster.entity;

public class FileInfo {
	private String name;
	private String path;
	private long size;
	private int type;
	private boolean isSelect;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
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
}
