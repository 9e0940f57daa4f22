/*
 * Test content provider backed by one in-memory SQLite table. register creates the table and binds
 * the provider, and add inserts rows for files. Queries and updates pass through waitAnswer, so a
 * test can hold them until answer is called. The database and latch are static, so all provider
 * instances share them.
 */
package com.prisario;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Host stand-in for the device's MediaStore (authority "media"): one SQLite table of the files a test made.
 * images/video/audio URIs see their media type only, the files URI sees every row.
 */
public class MediaProvider extends ContentProvider {
	private static SQLiteDatabase db;
	/**
	 * A count of 0 makes await return at once, so answers are immediate until holdAnswers is
	 * called.
	 */
	private static CountDownLatch late = new CountDownLatch(0);

	/** Queries and updates wait (at most 10 s) until {@link #answer()}, as a busy device's MediaStore answers late. */
	public static void holdAnswers() {
		late = new CountDownLatch(1);
	}

	public static void answer() {
		late.countDown();
	}

	public static void register() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, title TEXT,"
				+ " _display_name TEXT, media_type INTEGER, bucket_display_name TEXT, bucket_id INTEGER, mime_type TEXT)");
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/** A row for a file the test made: its size is the file's length, its bucket the folder's name. */
	public static void add(File file, int mediaType) {
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("_size", file.length());
		String name = file.getName();
		// Only the last extension is cut: "a.b.jpg" gives the title "a.b".
		values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
		values.put("_display_name", name);
		values.put("media_type", mediaType);
		values.put("bucket_display_name", file.getParentFile().getName());
		values.put("bucket_id", file.getParentFile().getAbsolutePath().hashCode());
		db.insert("files", null, values);
	}

	private static void waitAnswer() {
		try {
			// After 10 s, await returns false and the call goes on anyway, so a test that never
			// calls answer is slowed rather than stuck.
			late.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static String where(Uri uri, String selection) {
		String path = uri.getPath();
		// 1, 2 and 3 are MediaStore's image, audio and video media types. Any other URI, such as
		// files, adds no filter.
		String type = path.contains("/images/") ? "1" : path.contains("/audio/") ? "2" : path.contains("/video/") ? "3" : null;
		if (type == null) {
			return selection;
		}
		// The caller's selection is wrapped in parentheses so an OR inside it cannot escape the
		// filter: images with "_size>0" gives "media_type=1 AND (_size>0)".
		return "media_type=" + type + (selection == null ? "" : " AND (" + selection + ")");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		waitAnswer();
		return db.query("files", projection, where(uri, selection), args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row id is appended, or -1 if the insert failed. insert and delete do not wait.
		return Uri.withAppendedPath(uri, "" + db.insert("files", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("files", where(uri, selection), args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		waitAnswer();
		return db.update("files", values, where(uri, selection), args);
	}
}
