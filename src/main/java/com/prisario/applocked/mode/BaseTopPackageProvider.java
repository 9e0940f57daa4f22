package com.prisario.applocked.mode;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public abstract class BaseTopPackageProvider {
    public BaseTopPackageProvider(Context context) {
    }

    public final static BaseTopPackageProvider create(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return new TopPackageProvider1(context);
        }else if(Build.VERSION.SDK_INT > 21){
            return new TopPackageProvider2(context);
        }else {
            return new TopPackageProvider3(context);
        }
    }

    /**
     * 获取最前面的包名
     */
    public abstract String queryTopPackageName();

    static class TopPackageProvider1 extends BaseTopPackageProvider {
        private ActivityManager mActivityManager;

        public TopPackageProvider1(Context context) {
            super(context);
            this.mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        @Override
        public String queryTopPackageName() {
            String pkg= null;
            try {
                pkg = mActivityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pkg;
        }
    }

    static class TopPackageProvider2 extends BaseTopPackageProvider {
        private UsageStatsManager mUsageStatsManager;

        public TopPackageProvider2(Context context) {
            super(context);
            this.mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        }

        @SuppressLint("NewApi")
		@Override
        public String queryTopPackageName() {
            long ts = System.currentTimeMillis();
            List<UsageStats> queryUsageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 1000 * 1000, ts);
            if (queryUsageStats == null || queryUsageStats.size() <= 0) {
                return null;
            }
            UsageStats recentStats = queryUsageStats.get(0);
            for (int i = 1; i < queryUsageStats.size(); i++) {
                if (recentStats.getLastTimeUsed() < queryUsageStats.get(i).getLastTimeUsed()) {
                    recentStats = queryUsageStats.get(i);
                }
            }
            return recentStats.getPackageName();
        }
    }

    static class TopPackageProvider3 extends BaseTopPackageProvider{
        int START_TASK_TO_FRONT = 2;
        private TopPackageProvider1 mProvider1;
        private TopPackageProvider2 mProvider2;

        public TopPackageProvider3(Context context){
            super(context);
            this.mProvider1 = new TopPackageProvider1(context);
            this.mProvider2 = new TopPackageProvider2(context);
        }

        @Override
        public String queryTopPackageName() {
        	   String pkg= mProvider2.queryTopPackageName();
               if(pkg==null){
                   pkg = mProvider1.queryTopPackageName();
               }
               return pkg;
        }
    }
}
