/*
 * Reads images from MediaStore into ImageInfo objects and groups them by folder. Both loaders keep
 * only files that exist and are writable, and they mark each kept image selected.
 * getGroupImageList then turns a flat list into ImageEntity groups keyed by parent folder name.
 */
package com.prisario.cleanmaster.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.cleanmaster.entity.ImageEntity;
import com.prisario.cleanmaster.entity.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageManager {

	private static Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	
	/**
	 * Read by index: 0 name, 1 path, 2 size, 3 folder name, 4 folder id.
	 */
	private static String[] projection = new String[] {
		MediaStore.Images.Media.DISPLAY_NAME, 
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.SIZE,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		MediaStore.Images.Media.BUCKET_ID
	};
	
	public static List<ImageInfo> loadCompressImageList(Context context) {
		List<ImageInfo> list = new ArrayList<ImageInfo>();
		// Folder names are lowercased first, so Camera and Screenshots both match.
		String selection = "LOWER(" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ") in ('camera', 'screenshots')";
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageInfo info = new ImageInfo();
				info.setSize(cursor.getLong(2));
				// Images under 1024 * 1024 = 1,048,576 bytes are skipped before any file access.
				if (info.getSize() < 1024 * 1024) {
					continue;
				}
				info.setPath(cursor.getString(1));
				File file = new File(info.getPath());
				if (!file.exists() || !file.canWrite()) {
					continue;
				}
				info.setName(cursor.getString(0));
				info.setParentName(cursor.getString(3));
				info.setParentId(cursor.getInt(4));
				info.setSelect(true);
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
	
	public static List<ImageInfo> loadSmallList(Context context) {
		List<ImageInfo> list = new ArrayList<ImageInfo>();
		// Keeps images of at most 10 * 1024 = 10,240 bytes.
		String selection = MediaStore.Images.Media.SIZE + " <= (10 * " + 1024 + ")";
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageInfo info = new ImageInfo();
				info.setPath(cursor.getString(1));
				File file = new File(info.getPath());
				if (!file.exists() || !file.canWrite()) {
					continue;
				}
				info.setName(cursor.getString(0));
				info.setSize(cursor.getLong(2));
				info.setParentName(cursor.getString(3));
				info.setParentId(cursor.getInt(4));
				info.setSelect(true);
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Works on a copy, so the caller's list is untouched. Each pass takes the first remaining
	 * image as a new group, then adds every other remaining image whose parent name equals the
	 * group's name. Those images are then removed, so each image lands in one group; e.g. parents
	 * A, B, A give group A holding the second A, then group B.
	 */
	public static List<ImageEntity> getGroupImageList(List<ImageInfo> list) {
		List<ImageInfo> infos = new ArrayList<ImageInfo>(list);
		List<ImageEntity> lists = new ArrayList<ImageEntity>();
		while (!infos.isEmpty()) {
			ImageEntity ge = new ImageEntity(infos.remove(0));
			for (ImageInfo e : infos) {
				if (ge.name.equals(e.getParentName())) {
					ge.list.add(e);
				}
			}
			infos.removeAll(ge.list);
			lists.add(ge);
		}
		return lists;
	}
}
