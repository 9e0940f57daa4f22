/*
 * Creates the SQLite database for notification blocking, with two tables: one holds the package
 * names whose notifications are blocked, the other holds saved notification records, each pointing
 * to an image file path. Both tables are built when the database is first opened, and at version 1
 * there is no upgrade step.
 */
package com.prisario.notification.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "NOTIFICATION_INTERCEPT.db";
	private static final int DB_VERSION = 1;

	public NotificationDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("create table if not exists intercept_tbl (");
		stringbuilder.append("_id");
		stringbuilder.append(" integer primary key autoincrement,");
		stringbuilder.append("package_name");
		// The unique constraint rejects a second row for the same package, so each package appears
		// at most once in the block list.
		stringbuilder.append(" text unique not null,");
		stringbuilder.append("_date");
		stringbuilder.append(" timestamp default (datetime('now', 'localtime')), ");
		stringbuilder.append("_extra");
		stringbuilder.append(" text ");
		stringbuilder.append(")");
		db.execSQL(stringbuilder.toString());
		
		StringBuilder str = new StringBuilder();
		str.append("create table if not exists notification_tbl (");
		str.append("_id");
		str.append(" integer primary key autoincrement,");
		str.append("package_name");
		// This column is not unique, because one package can have many saved notifications; single
		// rows are picked out by _path instead.
		str.append(" text not null,");
		str.append("_path");
		str.append(" text not null,");
		str.append("_date");
		str.append(" timestamp default (datetime('now', 'localtime')), ");
		str.append("_extra");
		str.append(" text ");
		str.append(")");
		db.execSQL(str.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
