// Stand-in for the process-listing library: lists running app processes from ActivityManager.
package com.jaredrummler.android.processes;

import android.app.ActivityManager;
import android.content.Context;

import com.prisario.MyApplication;

import java.util.ArrayList;
import java.util.List;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

public class ProcessManager {

    /**
     * The processes the system reports to this app, in its order; empty when it reports none.
     */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> list = new ArrayList<AndroidAppProcess>();
        ActivityManager am = (ActivityManager) MyApplication.mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The library reads /proc; this stub asks ActivityManager, which on recent Android reports
        // only this app's processes.
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                list.add(new AndroidAppProcess(info.processName, info.pid));
            }
        }
        return list;
    }
}
