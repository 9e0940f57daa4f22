/*
 * Copies, moves, opens, shares and deletes files on local storage. copyFolder is the entry point
 * for copy and move: it recurses through folders, hands each plain file to copyFile, and uses
 * deleteFile to remove sources when moving. When a name is already taken at the destination, both
 * copy methods pick the first free name by adding an "_n" suffix. openFile and shareFile wrap
 * files in file URIs and start ACTION_VIEW or ACTION_SEND activities. deleteFile removes a path
 * recursively and asks the media scanner to rescan each removed file.
 */
package com.prisario.filemanager.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.filemanager.mode.FileItem;
import com.prisario.filemanager.mode.MediaFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
	
	
	/**
	 * Copies one file into the folder goalPath, creating that folder first if needed, and returns
	 * false if the source is missing or any stream step throws. With isDelete set, the source is
	 * deleted after its bytes are written, which turns the copy into a move.
	 */
	private static boolean copyFile(Context context, String sourPath, String goalPath,
			boolean isDelete) {
		File sourFile = new File(sourPath);
		if (sourFile.exists()) {
			File goalFile = new File(goalPath);
			if (!goalFile.exists()) {
				goalFile.mkdirs();
			}
			String name = com.lb.library.FileUtil.getFileName(sourPath);
			String exten = com.lb.library.FileUtil.getFileExtension(sourPath, true);
			String newPath = null;
			String test;
			// pick the first free name, appending "_1", "_2", ... on clashes
			for (int i = 0; i < 100; i++) {
				if (i == 0) {
					test = goalPath + File.separator + name + exten;
				} else {
					test = goalPath + File.separator + name + "_" + i + exten;
				}
				File file = new File(test);
				if (!file.exists()) {
					newPath = test;
					break;
				} 
			}
			try (InputStream input = new FileInputStream(sourFile);
					FileOutputStream outPut = new FileOutputStream(newPath)) {
				// The bytes are streamed in fixed-size chunks until read returns -1, so file size
				// does not affect memory use.
				byte[] buffer = new byte[1444];
				int byteread;
				while ((byteread = input.read(buffer)) != -1) {
					outPut.write(buffer, 0, byteread);
				}
				if (isDelete) {
					deleteFile(context, sourFile.getAbsolutePath());
				}
				outPut.flush();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Recreates sourPath under goalPath with a free folder name and copies its contents
	 * recursively, returning false if the source is missing or any entry fails. A plain file is
	 * passed straight to copyFile. Copying goes on past a failed entry, so a false result can
	 * still leave a partial copy.
	 */
	public static boolean copyFolder(Context context, String sourPath, String goalPath, boolean isDelete) {
		File sourFile = new File(sourPath);
		if (!sourFile.exists()) {
			return false;
		}
		if (sourFile.isDirectory()) {
			String dirName;
			String test;
			if(sourPath.endsWith(File.separator)) {
				// split drops trailing empty strings, so "/a/b/" gives ["", "a", "b"] and the
				// folder name is "b".
				String[] strings = sourPath.split(File.separator);
				dirName = strings[strings.length-1];
			} else {
				dirName = sourPath.substring(sourPath.lastIndexOf(File.separator) + 1, sourPath.length());
			}
			String newDirName = null;
			// pick the first free folder name, appending "_1", "_2", ... on clashes
			for (int i = 0; i < 100; i++) {
				if (i == 0) {
					test = dirName;
				} else {
					test = dirName + "_" + i;
				}
				File file = new File(goalPath + File.separator + test);
				if (!file.exists()) {
					newDirName = test;
					break;
				} 
			}
			String[] sourList = sourFile.list();
			// An empty or unreadable source folder still produces an empty destination folder and
			// counts as success.
			if (sourList == null || sourList.length == 0) {
				File goalFolder = new File(goalPath + File.separator + newDirName);
				goalFolder.mkdirs();
				return true;
			} else {
				boolean copied = true;
				for (int i = 0; i < sourList.length; i++) {
					String subPath;
					if(sourPath.endsWith(File.separator)) {
						subPath = sourPath + sourList[i];
					} else {
						subPath = sourPath + File.separator + sourList[i];
					}
					String newPath = goalPath + File.separator + newDirName;
					File file = new File(subPath);
					if (file.isDirectory()) {
						// A subfolder is copied into the new folder, and with isDelete it is
						// deleted only after that copy succeeded. Files inside it are already
						// removed by copyFile.
						if(copyFolder(context, file.getPath(), newPath, isDelete)) {
							if (isDelete) {
								deleteFile(context, file.getAbsolutePath());
							}
						} else {
							copied = false;
						}
					} else if (!copyFile(context, file.getPath(), newPath, isDelete)) {
						copied = false;
					}
				}
				return copied;
			}
		} else {
			return copyFile(context, sourPath, goalPath, isDelete);
		}
	}

	public static void openFile(Context context, FileItem item) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(item.type.fileType == MediaFile.FILE_TYPE_UNKNOWN) {
			// An unknown type is opened with a wildcard MIME type, so any viewer may offer itself.
			intent.setDataAndType(Uri.fromFile(item.file), "*/*");
		} else {
			intent.setDataAndType(Uri.fromFile(item.file), item.type.mimeType);
		}
		context.startActivity(intent);
	}

	/**
	 * One file is sent with ACTION_SEND and its own MIME type. Two or more are sent with
	 * ACTION_SEND_MULTIPLE and a wildcard type, since the items can differ in type. The uris list
	 * is filled for every call but is only attached in the multiple case.
	 */
	public static void shareFile(Context context, final List<FileItem> list) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < list.size(); i++) {
			uris.add(Uri.fromFile(list.get(i).file));
		}
		Intent intent = new Intent();
		if (list.size() == 1) {
			FileItem item = list.get(0);
			intent.setType(item.type.mimeType);
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(item.file));
		} else {
			intent.setType("*/*");
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}

	/**
	 * Returns without doing anything when the path is missing or not writable. Children are
	 * deleted first, because a directory can only be deleted once it is empty.
	 */
	public static void deleteFile(Context context, String path) {
		File file = new File(path);
		if(file == null || !file.exists() || !file.canWrite()){
			return;
		}
		if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files != null){
				for(File f : files){
					deleteFile(context, f.getAbsolutePath());
				}
			}
		}
		// The scan broadcast is sent only for entries that were actually deleted, so media indexes
		// can drop them.
		if(file.delete()){
			Uri data = Uri.fromFile(file);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
		}
	}

}
