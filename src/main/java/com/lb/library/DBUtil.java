package com.lb.library;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil
{
	/**
	 * Either argument may be null. A transaction still open is ended without being marked
	 * successful, which rolls it back before close.
	 */
	public static void close(Cursor c, SQLiteDatabase db)
	{
		if (c != null && !c.isClosed())
			c.close();
		if (db != null && db.isOpen())
		{
			if (db.inTransaction())
				db.endTransaction();
			db.close();
		}
	}
}
