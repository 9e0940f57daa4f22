/*
 * Small helpers over java.io.File for listing storage roots, splitting a name from its extension,
 * and creating or deleting files and folders. Failures come back as false or an empty string
 * rather than as exceptions.
 */
package com.lb.library;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil
{
	/**
	 * Roots of the mounted shared storages, primary first, then removable ones. The list may be
	 * empty and callers may add to it.
	 */
	public static List<String> getStoragePathList(Context context)
	{
		List<String> list = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			list.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		// getExternalFilesDirs exists only from API 19, so older devices list the primary storage
		// alone.
		if (Build.VERSION.SDK_INT >= 19)
		{
			// Entry 0 lies on the primary storage; each further mounted volume has its own app
			// folder <root>/Android/data/<package>/files.
			File[] dirs = context.getExternalFilesDirs(null);
			// Starts at 1 because entry 0 is on the primary storage, which is already added above.
			for (int i = 1; i < dirs.length; i++)
			{
				// An entry is null when that volume is not available at the moment.
				if (dirs[i] == null)
					continue;
				String path = dirs[i].getAbsolutePath();
				int index = path.indexOf("/Android/data/");
				// index > 0 keeps only paths that have a root before the app folder; for example,
				// /storage/ABCD-1234/Android/data/p/files gives /storage/ABCD-1234.
				if (index > 0)
					list.add(path.substring(0, index));
			}
		}
		return list;
	}

	/**
	 * The last path segment without its extension.
	 */
	public static String getFileName(String path)
	{
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that starts with a dot whole: ".nomedia" stays ".nomedia", while
		// "a.b.jpg" gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * The extension of the last path segment, "" when it has none, so that getFileName(path)
	 * followed by getFileExtension(path, true) gives the full name back.
	 */
	public static String getFileExtension(String path, boolean withDot)
	{
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Same test as getFileName, so a name with only a leading dot has no extension.
		if (dot <= 0)
			return "";
		return withDot ? name.substring(dot) : name.substring(dot + 1);
	}

	public static boolean exists(String path)
	{
		return new File(path).exists();
	}

	/**
	 * Creates the empty file and its missing parent folders. An existing file is kept unless
	 * replace is true.
	 */
	public static boolean createFile(String path, boolean replace)
	{
		File file = new File(path);
		if (file.exists())
		{
			if (!replace)
				return true;
			// The result of delete is not checked; if it fails, createNewFile returns false
			// because the file is still there.
			file.delete();
		}
		File parent = file.getParentFile();
		// If mkdirs fails, createNewFile throws and the catch below returns false.
		if (parent != null && !parent.exists())
			parent.mkdirs();
		try
		{
			return file.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean deleteFile(File file)
	{
		if (file.isDirectory())
		{
			// listFiles returns null on an I/O error; the folder is then removed only if it is
			// already empty.
			File[] children = file.listFiles();
			if (children != null)
			{
				for (File child : children)
					deleteFile(child);
			}
		}
		// Children are deleted first because a folder can only be deleted once it is empty; if any
		// child stays, this call returns false.
		return file.delete();
	}
}
