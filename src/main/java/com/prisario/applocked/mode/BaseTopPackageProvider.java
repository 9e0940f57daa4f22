/*
 * Finds the package name of the app currently in the foreground, with the method chosen by API
 * level in create. Below 21 it reads the top running task. Above 21 it takes the package with the
 * latest use time from recent usage stats. Exactly 21 tries usage stats first and falls back to
 * running tasks. Every provider returns null when it cannot decide.
 */
package com.prisario.applocked.mode;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public abstract class BaseTopPackageProvider {
    /**
     * The context is not used here; subclasses take their system services from it in their own
     * constructors.
     */
    public BaseTopPackageProvider(Context context) {
    }

    public final static BaseTopPackageProvider create(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return new RunningTasksProvider(context);
        }else if(Build.VERSION.SDK_INT > 21){
            return new UsageStatsProvider(context);
        }else {
            return new UsageStatsOrTasksProvider(context);
        }
    }

    /**
     * 获取最前面的包名
     */
    public abstract String queryTopPackageName();

    static class RunningTasksProvider extends BaseTopPackageProvider {
        private ActivityManager mActivityManager;

        public RunningTasksProvider(Context context) {
            super(context);
            this.mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        @Override
        public String queryTopPackageName() {
            String pkg= null;
            try {
                // Any failure, such as an empty task list, is caught and logged, and the method
                // returns null.
                pkg = mActivityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pkg;
        }
    }

    static class UsageStatsProvider extends BaseTopPackageProvider {
        private UsageStatsManager mUsageStatsManager;

        public UsageStatsProvider(Context context) {
            super(context);
            this.mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        }

        @SuppressLint("NewApi")
		@Override
        public String queryTopPackageName() {
            long ts = System.currentTimeMillis();
            // Looks back 1000 * 1000 ms, i.e. 1,000,000 ms or about 16.7 minutes, from now.
            List<UsageStats> queryUsageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 1000 * 1000, ts);
            if (queryUsageStats == null || queryUsageStats.size() <= 0) {
                return null;
            }
            UsageStats recentStats = queryUsageStats.get(0);
            // Linear scan for the entry with the greatest last-used time. On a tie the earlier
            // entry is kept.
            for (int i = 1; i < queryUsageStats.size(); i++) {
                if (recentStats.getLastTimeUsed() < queryUsageStats.get(i).getLastTimeUsed()) {
                    recentStats = queryUsageStats.get(i);
                }
            }
            return recentStats.getPackageName();
        }
    }

    static class UsageStatsOrTasksProvider extends BaseTopPackageProvider{
        int START_TASK_TO_FRONT = 2;
        private RunningTasksProvider mRunningTasksProvider;
        private UsageStatsProvider mUsageStatsProvider;

        public UsageStatsOrTasksProvider(Context context){
            super(context);
            this.mRunningTasksProvider = new RunningTasksProvider(context);
            this.mUsageStatsProvider = new UsageStatsProvider(context);
        }

        @Override
        public String queryTopPackageName() {
        	   // Running tasks are queried only when usage stats gave no answer.
        	   String pkg= mUsageStatsProvider.queryTopPackageName();
               if(pkg==null){
                   pkg = mRunningTasksProvider.queryTopPackageName();
               }
               return pkg;
        }
    }
}
