/*
 * Polls the foreground app every 500 ms and shows, refreshes or removes the floating memory ball
 * through FloatWindowManager depending on whether a home launcher is in front and on the
 * desktop-only preference. onCreate queues the first check on mHandler, and each handled message
 * runs refreshWindows and queues the next, so one pending message keeps the loop alive. Home
 * detection compares the package from BaseTopPackageProvider with every package that resolves the
 * HOME intent. onDestroy stops the loop and then removes both windows.
 */
package com.prisario.cleanmaster.ui.window;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.prisario.MyApplication;
import com.prisario.applocked.mode.BaseTopPackageProvider;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class FloatWindowService extends Service{
	/**
	 * Runs on the main looper; every tick re-posts itself, so the loop only ends when onDestroy
	 * removes MSG_CHECK.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshWindows();
			sendEmptyMessageDelayed(MSG_CHECK, TASK_TIME);
		}
	};
	/**
	 * Polling period in milliseconds, used both for the first delay and for every repeat.
	 */
	private static final int TASK_TIME=500;
	private static final int MSG_CHECK=9;
	private PackageManager mPackageManager;
	private BaseTopPackageProvider mTopPackageProvider;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		startForeground(0, null);
		
		mTopPackageProvider=BaseTopPackageProvider.create(getApplicationContext());
		mPackageManager=getPackageManager();
		
		// Skips queuing if a check is already pending, so a second chain cannot double the polling
		// rate.
		if(!mHandler.hasMessages(MSG_CHECK)){
			mHandler.sendEmptyMessageDelayed(MSG_CHECK, TASK_TIME);
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Four cases: home without a window creates the ball; home with a window refreshes the
	 * percent. Elsewhere with a window, it removes both windows when desktop-only is set,
	 * otherwise it refreshes. Elsewhere without a window, it creates the ball unless desktop-only
	 * is set.
	 */
	private void refreshWindows(){
		boolean isHome=isHome();
		boolean isWindow=FloatWindowManager.getInstance().isWindowShowing();
		if(isHome&&!isWindow){
			FloatWindowManager.getInstance().createSmallWindow();
		}else if(isHome&&isWindow){
			FloatWindowManager.getInstance().updateUsedPercent();
		}else if(!isHome&&isWindow){
			boolean desktopOnly = MyApplication.mCleanPreference.getDesktopDisplay();
			if(desktopOnly){
				FloatWindowManager.getInstance().removeSmallWindow();
				FloatWindowManager.getInstance().removeBigWindow();
			}else{
				FloatWindowManager.getInstance().updateUsedPercent();
			}
		}else if(!isHome&&!isWindow){
			boolean desktopOnly = MyApplication.mCleanPreference.getDesktopDisplay();
			if(!desktopOnly){
				FloatWindowManager.getInstance().createSmallWindow();
			}
		}
	}
	@Override
	public void onDestroy() {
		// Pending checks are dropped before the windows go, so a late tick cannot recreate a
		// window after removal.
		mHandler.removeMessages(MSG_CHECK);
		stopForeground(true);
		FloatWindowManager.getInstance().removeSmallWindow();
		FloatWindowManager.getInstance().removeBigWindow();
		super.onDestroy();
	}

	/**
	 * The launcher list is rebuilt on every call, so a launcher installed while running is
	 * recognised; a top package absent from the list counts as not home.
	 */
	public boolean isHome() {
		String packName=mTopPackageProvider.queryTopPackageName();
		L.e("isHome", "checkTopPackageName:"+packName);
        List<String> homeList = getHomes();
        return homeList.contains(packName);
    }
	private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Several launchers may resolve the HOME intent; all of their packages go into the list.
        List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }
}
