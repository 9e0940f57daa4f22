/*
 * Closes a cursor and then its database, skipping either one when it is null or already closed.
 */
package com.lb.library;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil
{
	/**
	 * Either argument may be null.
	 */
	public static void close(Cursor c, SQLiteDatabase db)
	{
		if (c != null && !c.isClosed())
			c.close();
		if (db != null && db.isOpen())
			db.close();
	}
}
