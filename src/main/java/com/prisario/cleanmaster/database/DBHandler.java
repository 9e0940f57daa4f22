/*
 * Stores and reads daily mobile and Wi-Fi totals and per-uid daily traffic in the SQLite tables
 * DBHelper creates. One instance is shared through getInstance, and init must run first; until it
 * does, each method catches its failure and returns zeros, an empty list, 0 or false. Each method
 * that reads or writes opens its own database handle and closes it before returning. The monthly
 * queries count from the account day in MyApplication's preferences, and queryUidTrafficToday
 * marks its rows storedToday so updateTodayUidTraffic updates them instead of inserting
 * duplicates.
 */
package com.prisario.cleanmaster.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.MyApplication;
import com.prisario.cleanmaster.bean.AppTraffic;
import com.prisario.cleanmaster.bean.TrafficEntity;
import com.lb.library.DBUtil;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量 数据库操作
 *
 */
public class DBHandler {
	
	private static DBHandler instance;
	private DBHelper mDBHelper;
	
	private DBHandler() {}
	
	/**
	 * Creates the instance lazily; synchronized so two threads cannot each create one.
	 */
	public final static synchronized DBHandler getInstance() {
		if(instance == null)
			instance = new DBHandler();
		return instance;
	}
	
	public void init(Context context) {
		// Must run before any other method; calling it again replaces the helper.
		mDBHelper = new DBHelper(context);
	}
	
	public long[] queryTrafficOfMonth() {
		// Index 0 is mobile and 1 is Wi-Fi; both stay 0 when the query fails.
		long[] traffic = new long[] {0, 0}; // mobile, wifi
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBHelper.getReadableDatabase();
			
			String sql;
			int startDayOfMonth = MyApplication.mCleanPreference.getAccountDay();
			// A start day of 1 or less means the calendar month start. Otherwise the start is
			// offset by one day fewer, e.g. start day 15 gives "+14 day", the 15th of the month
			// that holds the local date 14 days ago: this month's from the 15th, last month's before.
			if (startDayOfMonth <=1) {
				sql = "date('now', 'localtime', 'start of month')";
			} else {
				sql = "date('now', 'localtime', ?, 'start of month','+" +  (startDayOfMonth - 1) + " day')";
			}
			String[] field = {"sum([traffic_mobile])", "sum([traffic_wifi])"};
			// The offset modifier is bound as an argument only when the start day is above 1,
			// matching the ? placed in sql; the sums cover every daily row on or after that date.
			cursor = db.rawQuery("select " + field[0] + ", " + field[1] + " from traffic_general_tbl where [_date] >= " + sql, startDayOfMonth <= 1 ? null : new String[] {"-" + (startDayOfMonth - 1) + " day"});
			if (cursor != null && cursor.moveToNext()) {
				traffic[0] = cursor.getLong(0);
				traffic[1] = cursor.getLong(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(cursor, db);
		}
		return traffic;
	} 
	
	public boolean updateTodayTraffic(TrafficEntity trafficData) {
		L.e("DBHandler", "updateTodayTraffic:" + trafficData.toString());
		boolean result = true;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select traffic_mobile, traffic_wifi from traffic_general_tbl where [_date] = date('now', 'localtime')", null);
			// Today's stored totals are added into the caller's entity, so it ends up holding the
			// whole day, e.g. 100 stored plus 20 passed writes 120 and leaves mobile at 120.
			if (cursor != null && cursor.moveToNext()) {
				trafficData.mobile += cursor.getLong(0);
				trafficData.wifi += cursor.getLong(1);
			}
			// Relies on the unique _date column: the replace deletes today's old row and inserts
			// the summed one, so one row per local date remains.
			db.execSQL("insert or replace into traffic_general_tbl (traffic_mobile, traffic_wifi, _date) values (?, ?,  date('now', 'localtime'))", 
					new String[] {String.valueOf(trafficData.mobile), String.valueOf(trafficData.wifi)});
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			DBUtil.close(cursor, db);
		}
		return result;
	}
	
	/**
	 * 查询当月的包含流量最多的应用, 按最大流量降序排列
	 */
	public List<AppTraffic> queryUidTrafficOfMonth() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<AppTraffic> list = new ArrayList<AppTraffic>();
		try {
			db = mDBHelper.getReadableDatabase();
			String sql;
			int startDayOfMonth = MyApplication.mCleanPreference.getAccountDay();
			// Same window as queryTrafficOfMonth; rows with zero traffic are left out, and each
			// uid's days are summed, largest first.
			if (startDayOfMonth <= 1) {
				sql = "date('now', 'localtime', 'start of month')";
			} else {
				sql = "date('now', 'localtime', ?, 'start of month','+" + (startDayOfMonth - 1) + " day')";
			}
			cursor = db.rawQuery("select [_uid], sum([traffic]) from traffic_app_tbl where [_date] >= " + sql  + " and [traffic] > 0 group by [_uid] order by sum([traffic]) desc", startDayOfMonth <= 1 ? null : new String[] {"-" + (startDayOfMonth - 1) + " day"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Only uid and the summed traffic are set; last stays 0 and storedToday false.
					AppTraffic traffic = new AppTraffic();
					traffic.uid = cursor.getInt(0);
					traffic.traffic = cursor.getLong(1);
					list.add(traffic);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(cursor, db);
		}
		return list;
	}
	
	/**
	 * 查询当天的包含流量最多的应用, 按最大流量降序排列
	 */
	public List<AppTraffic> queryUidTrafficToday() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<AppTraffic> list = new ArrayList<AppTraffic>();
		try {
			db = mDBHelper.getReadableDatabase();
			cursor = db.rawQuery("select [_uid],[traffic],[last_total] from traffic_app_tbl where [_date] = date('now','localtime') and [traffic] > 0 order by [traffic] desc", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AppTraffic traffic = new AppTraffic();
					traffic.uid = cursor.getInt(0);
					traffic.traffic = cursor.getLong(1);
					traffic.last = cursor.getLong(2);
					// Marks the row as present so updateTodayUidTraffic updates it rather than
					// inserting a second one.
					traffic.storedToday = true;
					list.add(traffic);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(cursor, db);
		}
		return list;
	}
	
	/**
	 * The counter stored with the uid's latest row, or 0 when it has none.
	 */
	public long queryUidLastTotal(int uid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		long last = 0;
		try {
			db = mDBHelper.getReadableDatabase();
			// Looks across all dates, so before today's row exists it returns the counter from the
			// uid's most recent earlier day.
			cursor = db.rawQuery("select [last_total] from traffic_app_tbl where [_uid] = ? order by [_date] desc limit 1", new String[] {String.valueOf(uid)});
			if (cursor != null && cursor.moveToNext()) {
				last = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.close(cursor, db);
		}
		return last;
	}

	/**
	 * 更新应用的当天流量
	 */
	public boolean updateTodayUidTraffic(List<AppTraffic> list) {
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			// traffic_app_tbl has no unique key on uid and date, so an item whose storedToday is false
			// inserts a new row. Its storedToday must be true when today's row already exists.
			db = mDBHelper.getWritableDatabase();
			// All writes share one transaction: any exception skips setTransactionSuccessful, so
			// endTransaction rolls every row back and the method returns false.
			db.beginTransaction();
			for (AppTraffic traffic : list) {
				if (traffic.storedToday) {
					// An update that matches no row changes nothing and raises no error.
					db.execSQL("update traffic_app_tbl set traffic = ?, last_total = ? where _uid = ? and _date = date('now', 'localtime')", 
							new String[] {String.valueOf(traffic.traffic), String.valueOf(traffic.last), String.valueOf(traffic.uid)});
				} else {
					db.execSQL("insert into traffic_app_tbl ( _uid, traffic, last_total, _date) values (?, ?, ?,  date('now', 'localtime'))", 
							new String[] {String.valueOf(traffic.uid), String.valueOf(traffic.traffic), String.valueOf(traffic.last)});
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			// db stays null when opening fails, and then there is no transaction to end.
			if(db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return result;
	}

}
