/*
 * Lists files from MediaStore and from storage download folders as FileInfo objects with name,
 * path, size and a MediaStore media type. The large-file scan keeps files of at least 10 MiB and
 * drops the categories switched off in the big-scan preference. The video, audio and document
 * scans take rows of one media type or extension. The download scan walks each storage root's
 * download folder recursively, and all scans share the extension checks and media-type mapping.
 */
package com.prisario.cleanmaster.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.MyApplication;
import com.prisario.cleanmaster.entity.FileInfo;
import com.prisario.filemanager.mode.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManager {

	/**
	 * Suffixes are matched case-sensitively with endsWith, so report.PDF does not count as a
	 * document.
	 */
	private static final String[] docums = {".txt",".doc",".xls",".ppt",".docx",".xlsx",".pdf"};
	
	private static final String[] apks = {".apk"};
	
	public static List<FileInfo> loadBigfileList(Context context) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		Uri uri = MediaStore.Files.getContentUri("external");
		// 1024 * 1024 * 10 = 10,485,760 bytes, the smallest size included.
		String selection = "("+MediaStore.Files.FileColumns.SIZE+">="+(1024*1024*10)+")";
		Cursor cursor = context.getContentResolver().query(uri, FILE_KEYS, selection, null, null);
		if (cursor != null) {
			// The preference is split on # into slots for video, audio, image, document and APK; a
			// slot of null, "null" or "0" keeps that category. With no preference all five slots
			// are null, so everything is kept; "1#0#0#0#0" drops only videos.
			String type = MyApplication.mCleanPreference.getBigScanNeglectType();
			String[] scan = new String[5];
			if (type != null) {
				scan = type.split("#");
			}
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path == null || "".equals(path) || !com.lb.library.FileUtil.exists(path)) {
					continue;
				}
				FileInfo info = new FileInfo();
				info.setName(cursor.getString(0));
				info.setPath(path);
				info.setSize(cursor.getLong(2));
				info.setType(cursor.getInt(3));
				// MediaStore's media type takes precedence over the path extension; the document
				// and APK slots apply only to rows outside video, audio and image.
				if (info.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
					if (isEmpty(scan[0])) {
						list.add(info);
					}
				} else if (info.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
					if (isEmpty(scan[1])) {
						list.add(info);
					}
				} else if (info.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
					if (isEmpty(scan[2])) {
						list.add(info);
					}
				} else if(isDocumInclude(path)){
					if (isEmpty(scan[3])) {
						list.add(info);
					}
				}else if(isApkInclude(path)){
					if (isEmpty(scan[4])) {
						list.add(info);
					}
				}else {
					list.add(info);
				}
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * True when a slot does not switch its category off: null, the literal string "null", or "0".
	 */
	private static boolean isEmpty(String s){
		return s == null || "null".equals(s) || s.equals("0");
	}
	
	public static List<FileInfo> loadMyVideoList(Context context) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		Uri uri = MediaStore.Files.getContentUri("external");
		String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "==" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
		Cursor cursor = context.getContentResolver().query(uri, FILE_KEYS, selection, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path == null || "".equals(path) || !com.lb.library.FileUtil.exists(path)) {
					continue;
				}
				FileInfo info = new FileInfo();
				info.setName(cursor.getString(0));
				info.setPath(path);
				info.setSize(cursor.getLong(2));
				info.setType(cursor.getInt(3));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}

	public static List<FileInfo> loadMyAudioList(Context context) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		Uri uri = MediaStore.Files.getContentUri("external");
		String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "==" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + ")";
		Cursor cursor = context.getContentResolver().query(uri, FILE_KEYS, selection, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path == null || "".equals(path) || !com.lb.library.FileUtil.exists(path)) {
					continue;
				}
				FileInfo info = new FileInfo();
				info.setName(cursor.getString(0));
				info.setPath(path);
				info.setSize(cursor.getLong(2));
				info.setType(cursor.getInt(3));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}

	public static List<FileInfo> loadMyDocumentList(Context context) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		Uri uri = MediaStore.Files.getContentUri("external");
		// No selection is passed, so every external file row is read and filtered here by document
		// extension.
		Cursor cursor = context.getContentResolver().query(uri, FILE_KEYS, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path == null || "".equals(path) || !isDocumInclude(path)) {
					continue;
				}
				FileInfo info = new FileInfo();
				info.setName(cursor.getString(0));
				info.setPath(path);
				info.setSize(cursor.getLong(2));
				info.setType(cursor.getInt(3));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Looks for a folder named download under each storage root, adding a separator only when the
	 * root lacks one, and collects every file beneath it.
	 */
	public static List<FileInfo> loadDownloadList(Context context) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		List<String> rootList = com.lb.library.FileUtil.getStoragePathList(context);
		for (String root : rootList) {
			String path;
			if (root.endsWith(File.separator)) {
				path = root +"download";
			} else {
				path = root + File.separator + "download";
			}
			File file = new File(path);
			if (file.exists()) {
				getFileInfos(list, file.listFiles());
			}
		}
		return list;
	}

	/**
	 * Appends every visible regular file under the given entries and recurses into visible
	 * subdirectories. Hidden files and hidden folders are skipped along with their contents, and a
	 * null listing adds nothing.
	 */
	private static void getFileInfos(List<FileInfo> list, File[] files) {
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (!f.exists() || f.isHidden()) {
				continue;
			}
			if (!f.isDirectory()) {
				FileInfo info = new FileInfo();
				info.setPath(f.getAbsolutePath());
				info.setName(f.getName());
				info.setSize(f.length());
				info.setType(getMediaType(info.getPath()));
				list.add(info);
			} else {
				getFileInfos(list, f.listFiles());
			}
		}
	}

	// maps the MediaFile category to a MediaStore media type
	private static int getMediaType(String path) {
		int type = MediaFile.getFileType(path).fileType;
		// Categories 1, 2 and 4 become audio, video and image; 3 and 5 to 7 become
		// MEDIA_TYPE_NONE; any other category value is returned unchanged.
		switch (type) {
			case 1:
				type = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
				break;
			case 2:
				type = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
				break;
			case 3:
				type = MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
				break;
			case 4:
				type = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
				break;
			case 5:
			case 6:
			case 7:
				type = MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
				break;
			default :
				break;
		}
		return type;
	}
	
	/**
	 * Callers read columns by index: 0 name, 1 path, 2 size, 3 media type.
	 */
	private static final String[] FILE_KEYS = { MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MEDIA_TYPE };
	
	public static boolean isDocumInclude(String string){
		if (string == null || "".equals(string)) {
			return false;
		}
		for (String s : docums) {
			if (string.endsWith(s)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isApkInclude(String string){
		if (string == null || "".equals(string)) {
			return false;
		}
		for (String s : apks) {
			if (string.endsWith(s)) {
				return true;
			}
		}
		return false;
	}
}
