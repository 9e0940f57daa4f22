/*
 * Deletes a path only when it names an existing regular file, returning false otherwise, and tests
 * path existence.
 */
package com.prisario.cleanmaster.util;

import java.io.File;

public class FileUtil {

	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}
	
	public static boolean isExists(String path) {
		File file = new File(path);
		return file.exists();
	}
}
