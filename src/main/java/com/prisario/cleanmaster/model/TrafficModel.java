/*
 * Tracks network byte counts from TrafficStats for the whole device and for each installed app
 * uid, and saves the daily figures through DBHandler. init keeps the context and starts a
 * background task that lists the installed packages; its result replaces mAppList on the main
 * thread. On the first launch that task also writes a baseline with updateTraffic(true) and
 * updateAppTraffic(true). Calls with false record the growth since the last reading.
 */
package com.prisario.cleanmaster.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.AsyncTask;

import com.prisario.cleanmaster.bean.AppTraffic;
import com.prisario.cleanmaster.bean.TrafficEntity;
import com.prisario.cleanmaster.database.DBHandler;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

public class TrafficModel {

	private static TrafficModel instance;
	private final List<AppTraffic> mAppList = new ArrayList<AppTraffic>();
	private Context mContext;

	public static TrafficModel getInstance() {
		if (instance == null) {
			instance = new TrafficModel();
		}
		return instance;
	}

	public void init(Context context){
		mContext = context;
		new LoadInstallAppTask().execute();
	}
	
	
	class LoadInstallAppTask extends AsyncTask<String, String, List<AppTraffic>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<AppTraffic> doInBackground(String... params) {
			return getInstallAppUids(mContext);
		}

		@Override
		protected void onPostExecute(List<AppTraffic> result) {
			super.onPostExecute(result);
			// A null or empty list leaves mAppList unchanged and skips the first-start step, so
			// the first-start flag stays true until a load finds packages.
			if(result!=null && result.size() > 0){
				mAppList.clear();
				mAppList.addAll(result);
				if(PreferenceModel.getInstance().getFirstStartPreferenceValue()){
					PreferenceModel.getInstance().setFirstStartPreferenceValue(false);
					updateTraffic(true);
					updateAppTraffic(mContext, true);
				}
			}
		}
		
	}

	
	public List<AppTraffic> updateAppTraffic(Context context, boolean firstStart){
		List<AppTraffic> result = new ArrayList<AppTraffic>();
		if (firstStart) {
			for (AppTraffic app : mAppList) {
				long traffic = TrafficStats.getUidRxBytes(app.uid) + TrafficStats.getUidTxBytes(app.uid);
				// The baseline stores the whole counter in both traffic and last. Later runs add
				// only the growth above last.
				app.traffic = app.last = traffic;
				result.add(app);
			}
		} else {
			List<AppTraffic> traffics = DBHandler.getInstance().queryUidTrafficToday();
			AppTraffic tempApp;
			for (AppTraffic app : mAppList) {
				// indexOf and contains compare with AppTraffic.equals. A matching row from today's
				// data replaces the in-memory entry and brings its own stored traffic and last.
				int index = traffics.indexOf(app);
				if (index != -1) {
					tempApp = traffics.remove(index);
				} else {
					// Apps with no row today start the day at 0 from their own in-memory last value.
					// After a restart that value is gone: they go on from their last stored counter,
					// or from 0 when the counter has started again since, after a reboot.
					tempApp = app;
					tempApp.traffic = 0;
					if (tempApp.last == 0) {
						long stored = DBHandler.getInstance().queryUidLastTotal(app.uid);
						long now = TrafficStats.getUidRxBytes(app.uid) + TrafficStats.getUidTxBytes(app.uid);
						tempApp.last = stored <= now ? stored : 0;
					}
				}
				long traffic = TrafficStats.getUidRxBytes(tempApp.uid) + TrafficStats.getUidTxBytes(tempApp.uid);
				// Adds the growth since the last reading. With traffic 800, last 1,000 and
				// counters now at 1,500, traffic becomes 1,300 and last becomes 1,500.
				tempApp.traffic += traffic - tempApp.last;
				tempApp.last = traffic;
				if (!result.contains(tempApp)) {
					result.add(tempApp);
				}
			}
			traffics.clear();
		}
		
		
		
		L.e("updateTodayUidTraffic-->result:" + result.size());
		
		DBHandler.getInstance().updateTodayUidTraffic(result);
		return result;
	}
	
	
	
	
	
	public void updateTraffic(boolean firstStarted) {
		long mobile = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
		// Wifi is counted as the total minus mobile, for both received and sent bytes.
		long wifi = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes() + TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
		TrafficEntity entity = new TrafficEntity();
		if (firstStarted) {
			// The first start records zero for today, while the current counters still become the
			// stored baseline below.
			entity.mobile = (long) (mobile * 0);
			entity.wifi = (long) (wifi * 0);
		} else {
			// Growth since the stored counter, never below 0. Stored 5,000 and now 7,500 give
			// 2,500; now 1,000 after the counters restart gives 0.
			entity.mobile = Math.max(mobile - PreferenceModel.getInstance().getTrafficMobilePreferenceValue(), 0);
			entity.wifi = Math.max(wifi - PreferenceModel.getInstance().getTrafficWifiPreferenceValue(), 0);
		}
		// The baseline moves only when the database write succeeds, so growth from a failed write
		// is counted again on the next call.
		if (DBHandler.getInstance().updateTodayTraffic(entity)) {
			PreferenceModel.getInstance().setTrafficMobilePreferenceValue(mobile);
			PreferenceModel.getInstance().setTrafficWifiPreferenceValue(wifi);
		}
	}
	
	
	
	
	private static List<AppTraffic> getInstallAppUids(Context context) {
		List<AppTraffic> list = new ArrayList<AppTraffic>();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			AppTraffic traffic = new AppTraffic();
			traffic.uid = info.applicationInfo.uid;
			traffic.firstInstallTime = info.firstInstallTime;
			// Skips an entry that equals one already listed, judged by AppTraffic.equals.
			if (!list.contains(traffic)) {
				list.add(traffic);
			}
		}
		return list;
	}
	
	
	
}
