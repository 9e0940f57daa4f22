/*
 * Creates the SQLite file with one row of mobile and Wi-Fi totals per local date, plus per-uid
 * daily traffic rows that keep a counter. onCreate runs only when the file does not exist yet, and
 * onUpgrade does nothing, so schema changes reach installed copies only through a higher
 * DB_VERSION handled in onUpgrade.
 */
package com.prisario.cleanmaster.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "CLEAN_MASTER.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The unique _date is what lets DBHandler use insert or replace for today's row.
		String sql = "create table if not exists traffic_general_tbl (_id integer primary key autoincrement,"
				+ "traffic_mobile integer default 0,"
				+ "traffic_wifi integer default 0,"
				+ "_date date unique default (date('now', 'localtime')) )";
		db.execSQL(sql);

		sql = "create table if not exists traffic_app_tbl (_id integer primary key autoincrement,"
				+ "_uid integer default 0,"
				+ "traffic integer default 0,"
				+ "last_total integer default 0,"
				+ "_date date default (date('now', 'localtime')) )";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
