/*
 * Reads and writes the two notification tables through one shared helper. init must run with a
 * context before any other call, because mDBHelper stays null until then. Each method opens the
 * database, runs one query or change, and closes both the cursor and the database in finally, so
 * no handle outlives a call. Errors are printed and then swallowed: lists come back empty or
 * partial, writes do nothing, and the lookup for a single package reports false.
 */
package com.prisario.notification.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.notification.entity.AppEntity;
import com.prisario.notification.entity.NotificationEntity;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

public class NotificationDBManager {
	private static NotificationDBManager instance;
	private NotificationDBHelper mDBHelper;
	
	/**
	 * Created lazily on first call; synchronized so that two threads cannot each build their own
	 * instance.
	 */
	public static final synchronized NotificationDBManager getInstance() {
		if (instance == null) {
			instance = new NotificationDBManager();
		}
		return instance;
	}
	
	public void init(Context context){
		mDBHelper = new NotificationDBHelper(context);
	}
	
	public List<AppEntity> queryInterceptAppList() {
		List<AppEntity> list = new ArrayList<AppEntity>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
            db = mDBHelper.getReadableDatabase();
			// Rows come back newest first by _date. Only package_name is read, so the returned
			// entries carry no name, icon or time.
			c = db.rawQuery("select * from intercept_tbl order by _date desc", null);
	        if (c != null){
			    while (c.moveToNext()) {
			    	AppEntity ent = new AppEntity();
			    	ent.packageName = c.getString(c.getColumnIndex("package_name"));
			        list.add(ent);
			    }
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }finally{
        	dbClose(c, db);
        }
		L.e("NotificationDBManager", "queryInterceptAppList："+list.size());
		return list;
	}
	
	public void insertInterceptApp(AppEntity ent){
		SQLiteDatabase db = null;
        try {
        	ContentValues values = new ContentValues();
	        values.put("package_name", ent.packageName);
	        // The entity's time is written into _date in place of the column default, and
	        // queryInterceptAppList sorts on this value.
	        values.put("_date", ent.time);
			db = mDBHelper.getWritableDatabase();
			db.insert("intercept_tbl", null, values);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	dbClose(null, db);
        }
	}
	
	public void deleteInterceptApp(AppEntity ent){
		SQLiteDatabase db = null;
        try {
			db = mDBHelper.getWritableDatabase();
			// Deletes by package name, and because that column is unique this removes at most one
			// row.
			db.delete("intercept_tbl", "package_name = ?", new String[]{ent.packageName});
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	dbClose(null, db);
        }
	}
	
	public boolean queryInterceptApp(String packageName) {
		boolean interceptApp = true;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
            db = mDBHelper.getReadableDatabase();
			c = db.rawQuery("select * from intercept_tbl where package_name = ?", new String[]{packageName});
	        // The result is true only when at least one row matches; a null cursor or an exception
	        // gives false.
	        if(c == null){
	        	interceptApp = false;
			}else if(c.getCount() > 0){
				interceptApp = true;
			}else{
				interceptApp = false;
			}
        } catch (Exception e) {
        	e.printStackTrace();
        	interceptApp = false;
        }finally{
        	dbClose(c, db);
        }
        return interceptApp;
	}
	
	public List<NotificationEntity> queryNotificationList() {
		List<NotificationEntity> list = new ArrayList<NotificationEntity>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
            db = mDBHelper.getReadableDatabase();
			c = db.rawQuery("select * from notification_tbl order by _date desc", null);
	        if (c != null){
			    while (c.moveToNext()) {
			    	NotificationEntity ent = new NotificationEntity();
			    	ent.packageName = c.getString(c.getColumnIndex("package_name"));
			    	ent.path = c.getString(c.getColumnIndex("_path"));
			    	// _date is read back as a long, matching the millisecond values that
			    	// insertNotification stores.
			    	ent.date = c.getLong(c.getColumnIndex("_date"));
			        list.add(ent);
			    }
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }finally{
        	dbClose(c, db);
        }
		L.e("NotificationDBManager", "queryNotificationList："+list.size());
		return list;
	}
	
	public void insertNotification(NotificationEntity ent){
		SQLiteDatabase db = null;
        try {
        	ContentValues values = new ContentValues();
	        values.put("package_name", ent.packageName);
	        values.put("_path", ent.path);
	        values.put("_date", ent.date);
			db = mDBHelper.getWritableDatabase();
			db.insert("notification_tbl", null, values);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	dbClose(null, db);
        }
	}
	
	public void deleteNotification(NotificationEntity ent){
		SQLiteDatabase db = null;
        try {
			db = mDBHelper.getWritableDatabase();
			// Deletes by image path, so every row with that path is removed, whatever its package.
			db.delete("notification_tbl", "_path = ?", new String[]{ent.path});
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	dbClose(null, db);
        }
	}
	
	private void dbClose(Cursor c, SQLiteDatabase db) {
        if (c != null && !c.isClosed())
            c.close();
        // Any open transaction is ended before the close, although none of these methods starts
        // one.
        if (db != null && db.isOpen()) {
			if (db.inTransaction())
				db.endTransaction();
			db.close();
		}
    }
}
