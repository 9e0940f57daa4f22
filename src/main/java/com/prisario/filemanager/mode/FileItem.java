/*
 * One listed entry, holding the File, its selection flag, size, child count for directories and
 * media type; equality depends on the File alone.
 */
package com.prisario.filemanager.mode;

import java.io.File;

public class FileItem {
	public File file;
	public boolean isSelected;
	public long size;
	public int count;
	public MediaFile.MediaFileType type;

	/**
	 * The other fields are ignored, so contains, remove and removeAll in FileController match
	 * items by path.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FileItem other = (FileItem) obj;
		if (file == null) {
			if (other.file != null)
				return false;
		} else if (!file.equals(other.file))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "FileItem [file=" + file.getAbsolutePath() + "]";
	}

}
