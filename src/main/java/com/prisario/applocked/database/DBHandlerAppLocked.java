/*
 * Process-wide data access for two tables, locked apps and intrusion alerts, reached through
 * getInstance. init must run before any query or write, because every method opens its database
 * through the DBHelper that init creates. Each method opens a database, runs one statement, prints
 * and swallows any exception, and passes the cursor and database to DBUtil.close in finally.
 * Queries therefore return an empty list or zero on failure, and writes fail silently. The create
 * methods turn entities into ContentValues and the parse methods read them back, both using
 * DBHelper's column names.
 */
package com.prisario.applocked.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.applocked.entity.AlertEntity;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.applocked.util.DateUtil;
import com.lb.library.DBUtil;

import java.util.ArrayList;

public class DBHandlerAppLocked {
	private static DBHandlerAppLocked instance;
	private DBHelper mDBHelper;
	private Context mContext;

	private DBHandlerAppLocked() {
	}

	/**
	 * Creates the single instance on first use. It is synchronized so that two threads calling at
	 * once cannot create two instances.
	 */
	public final static synchronized DBHandlerAppLocked getInstance() {
		if (instance == null) {
			instance = new DBHandlerAppLocked();
		}
		return instance;
	}

	/**
	 * Calling init again replaces the helper and context used by all later calls.
	 */
	public void init(Context context) {
		this.mDBHelper = new DBHelper(context);
		this.mContext = context;
	}

	public ArrayList<AppEntity> queryLockedApp() {
		ArrayList<AppEntity> list = new ArrayList<AppEntity>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDBHelper.getReadableDatabase();
			// Rows come newest first by _date. Only package_name is read back, so the returned
			// entities carry no id or time.
			c = db.rawQuery("select * from locked_app_tbl order by _date desc", null);
			if (c != null) {
				while (c.moveToNext()) {
					AppEntity entity = parseLockedAppCursor(c);
					list.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(c, db);
		}
		return list;
	}

	private AppEntity parseLockedAppCursor(Cursor c) {
		AppEntity entity = new AppEntity();
		entity.setPackageName(c.getString(c.getColumnIndex(DBHelper.KEY_PACKAGE_NAME)));
		return entity;
	}

	private ContentValues createLockedAppContentValues(AppEntity entity) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.KEY_PACKAGE_NAME, entity.getPackageName());
		// The entity's time is written into _date, which replaces that column's default of the
		// insert moment.
		values.put(DBHelper.KEY_DATE, entity.getTime());
		return values;
	}

	public void insertLockedApp(AppEntity entity) {
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			// package_name is unique, so a package that is already stored is not added a second
			// time.
			db.insert(DBHelper.TABLE_LOCKED_APP, null, createLockedAppContentValues(entity));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(null, db);
		}
	}

	public void deleteLockedApp(AppEntity entity) {
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			// Rows are matched by package name, the same unique key used on insert.
			db.delete(DBHelper.TABLE_LOCKED_APP, "package_name = ?", new String[] { entity.getPackageName() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(null, db);
		}
	}

	public ArrayList<AlertEntity> queryIntrudeAlert() {
		ArrayList<AlertEntity> list = new ArrayList<AlertEntity>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDBHelper.getReadableDatabase();
			c = db.rawQuery("select * from intrude_alert_tbl order by _date desc", null);
			if (c != null) {
				while (c.moveToNext()) {
					AlertEntity entity = parseIntrudeAlertCursor(c);
					// The display string is built here from the stored time with mContext, so
					// callers get alerts ready to show.
					entity.setTimeStr(DateUtil.getTimeToString(mContext, entity.getTime()));
					list.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(c, db);
		}
		return list;
	}

	public int queryUnreadAlertCount() {
		int count = 0;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDBHelper.getReadableDatabase();
			// Counts the alerts whose has_read is still 0, meaning not yet marked read.
			c = db.rawQuery("select count([_id]) from intrude_alert_tbl where has_read = " + 0, null);
			// A count query yields one row, so moveToNext reads it. The starting value of 0 is
			// returned only when the query throws.
			if (c != null && c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(c, db);
		}
		return count;
	}

	private AlertEntity parseIntrudeAlertCursor(Cursor c) {
		AlertEntity entity = new AlertEntity();
		entity.setId(c.getInt(c.getColumnIndex(DBHelper.KEY_ID)));
		entity.setPath(c.getString(c.getColumnIndex(DBHelper.KEY_PATH)));
		entity.setTime(c.getLong(c.getColumnIndex(DBHelper.KEY_DATE)));
		// Any non-zero stored value reads as true, which matches the 1 or 0 written by the create
		// method below.
		entity.setHasRead(c.getInt(c.getColumnIndex(DBHelper.KEY_HAS_READ)) != 0);
		return entity;
	}

	/**
	 * With insert false only has_read is written, so an update never changes an alert's path or
	 * time.
	 */
	private ContentValues createIntrudeAlertContentValues(AlertEntity entity, boolean insert) {
		ContentValues values = new ContentValues();
		if (insert) {
			values.put(DBHelper.KEY_PATH, entity.getPath());
			values.put(DBHelper.KEY_DATE, entity.getTime());
		}
		values.put(DBHelper.KEY_HAS_READ, entity.isHasRead() ? 1 : 0);
		return values;
	}

	public void insertIntrudeAlert(AlertEntity entity) {
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.insert(DBHelper.TABLE_INTRUDE_ALERT, null, createIntrudeAlertContentValues(entity, true));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(null, db);
		}
	}

	public void deleteIntrudeAlert(AlertEntity entity) {
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			// Alerts are deleted by _id, so the entity must come from queryIntrudeAlert, which
			// sets the id from the row.
			db.delete(DBHelper.TABLE_INTRUDE_ALERT, "_id = ?", new String[] { String.valueOf(entity.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(null, db);
		}
	}

	public void updateIntrudeAlert(AlertEntity entity) {
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			// Only has_read changes, and only on the row whose _id matches the entity.
			db.update(DBHelper.TABLE_INTRUDE_ALERT, createIntrudeAlertContentValues(entity, false), "_id = ?", new String[] { String.valueOf(entity.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(null, db);
		}
	}

}
