/*
 * Builds fixed folder paths under a CleanMaster directory on external storage; each ends with a
 * slash so file names can be appended directly.
 */
package com.prisario.cleanmaster.model;

import android.os.Environment;

public class FolderCache {
	public final static String BASE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CleanMaster/";
	public final static String ALBUM_DIR = BASE_FOLDER + "Album/";

	public final static String ERROR_DIR = BASE_FOLDER + "errorlog/";
	public final static String IMAGE_DIR = BASE_FOLDER + "image/";
	public final static String CACHE_DIR = BASE_FOLDER + "cache/";
}
