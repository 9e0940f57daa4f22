/*
 * Creates and opens the app locker SQLite database with two tables. locked_app_tbl is keyed by a
 * unique package name, and intrude_alert_tbl is keyed by a unique photo path and carries a
 * has_read flag. Both tables share the _id, _date and _extra columns. DBHandlerAppLocked builds
 * its SQL from these constants, so renaming one here changes those statements. onCreate runs only
 * when the database file is first created and onUpgrade does nothing, so raising DB_VERSION alone
 * leaves existing tables as they are.
 */
package com.prisario.applocked.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "APP_LOCKER.db";
	protected static final String TABLE_LOCKED_APP = "locked_app_tbl";
	protected static final String TABLE_INTRUDE_ALERT = "intrude_alert_tbl";
	private static final int DB_VERSION = 1;
	protected static final String KEY_ID = "_id";
	protected static final String KEY_PACKAGE_NAME = "package_name";
	protected static final String KEY_DATE = "_date";
	protected static final String KEY_EXTRA = "_extra";

	protected static final String KEY_PATH = "path";	
	protected static final String KEY_HAS_READ = "has_read";
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder("create table if not exists ");
		sb.append(TABLE_LOCKED_APP).append(" (");
		sb.append(KEY_ID).append(" integer primary key autoincrement,");
		sb.append(KEY_PACKAGE_NAME).append(" text unique not null,");
		// _date defaults to local time at insert, though the inserts in DBHandlerAppLocked supply
		// their own value.
		sb.append(KEY_DATE).append(" timestamp default (datetime('now', 'localtime')), ");
		sb.append(KEY_EXTRA).append(" text )");
		db.execSQL(sb.toString());

		StringBuilder sbTwo = new StringBuilder("create table if not exists ");
		sbTwo.append(TABLE_INTRUDE_ALERT).append(" (");
		sbTwo.append(KEY_ID).append(" integer primary key autoincrement,");
		// The path is unique, so a second row with the same photo path is not stored.
		sbTwo.append(KEY_PATH).append(" text unique not null,");
		sbTwo.append(KEY_DATE).append(" timestamp default (datetime('now', 'localtime')), ");
		// New alerts default to unread (0) when has_read is not supplied.
		sbTwo.append(KEY_HAS_READ).append(" integer default 0,");
		sbTwo.append(KEY_EXTRA).append(" text )");
		db.execSQL(sbTwo.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
