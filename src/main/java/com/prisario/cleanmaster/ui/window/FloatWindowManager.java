/*
 * Holds one shared set of five overlay windows, a small floating view, the big panel, a bottom
 * launcher, a cloud and a top result view, adding and removing each through the system
 * WindowManager. init must run before any create method, since it stores the context, screen sizes
 * and WindowManager they use. Each create adds its window only when none is held, and each remove
 * clears the reference so a later create builds a fresh one. Memory cleaning kills listed
 * processes on a background thread, then shows the result window.
 */
package com.prisario.cleanmaster.ui.window;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.WindowManager;

import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.model.IntervalTimeFloatManager;
import com.prisario.cleanmaster.util.ApkManage;
import com.prisario.cleanmaster.util.AppUtil;
import com.lb.library.ScreenUtils;

import java.util.List;

public class FloatWindowManager {

	private Context mContext;
	private WindowManager mWindowManager;
	private FloatWindowSmallView smallWindow;
	private FloatWindowBigView bigWindow;
	private FloatWindowRocket rocketWindow;
	private FloatWindowTopView topWindow;
	private FloatWindowCloud cloudWindow;
	private Vibrator mVibratorManager;
	
	private int mScreenWidth, mScreenHeight, mStatusHeight;

	/**
	 * Built lazily on the first getInstance call; every caller shares its window references.
	 */
	private static FloatWindowManager instance;

	public static FloatWindowManager getInstance() {
		if (instance == null) {
			instance = new FloatWindowManager();
		}
		return instance;
	}
	
	public void init(Context context) {
		mContext = context;
		mScreenWidth = ScreenUtils.getScreenWidth(context);
		mScreenHeight = ScreenUtils.getScreenHeight(context);
		mStatusHeight = ScreenUtils.getStatusHeight(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mVibratorManager = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void createSmallWindow() {
		if (smallWindow == null) {
			smallWindow = new FloatWindowSmallView(mContext, mScreenWidth, mScreenHeight, mStatusHeight);
			mWindowManager.addView(smallWindow, smallWindow.getParams());
		}
	}

	public void removeSmallWindow() {
		if (smallWindow != null) {
			mWindowManager.removeView(smallWindow);
			smallWindow = null;
		}
	}

	public void createBigWindow() {
		if (bigWindow == null) {
			bigWindow = new FloatWindowBigView(mContext, mScreenWidth, mScreenHeight);
			mWindowManager.addView(bigWindow, bigWindow.getParams());
			// Opening the big panel also drops the launcher window if one is showing.
			if (rocketWindow != null) {
				mWindowManager.removeView(rocketWindow);
				rocketWindow = null;
			}
		}
	}

	public void removeBigWindow() {
		if (bigWindow != null) {
			mWindowManager.removeView(bigWindow);
			bigWindow = null;
		}
	}

	public void createLauncher() {
		if (rocketWindow == null) {
			rocketWindow = new FloatWindowRocket(mContext, mScreenWidth, mScreenHeight);
			mWindowManager.addView(rocketWindow, rocketWindow.getParams());
		}
	}

	public void removeLauncher() {
		if (rocketWindow != null) {
			mWindowManager.removeView(rocketWindow);
			rocketWindow = null;
		}
	}

	public void updateLauncher() {
		if (rocketWindow != null) {
			boolean isReady = isReadyToLaunch();
			rocketWindow.updateLauncherStatus(isReady);
		}
	}

	public void createCloud() {
		if (cloudWindow == null) {
			cloudWindow = new FloatWindowCloud(mContext, mScreenWidth, mScreenHeight);
			mWindowManager.addView(cloudWindow, cloudWindow.getParams());
		}
	}

	public void removeCloud() {
		if (cloudWindow != null) {
			mWindowManager.removeView(cloudWindow);
			cloudWindow = null;
		}
	}

	/**
	 * The counts are handed to the view before it is added; cleanMemory passes -1 for both when no
	 * cleaning ran.
	 */
	public void createTopWindow(int processCount, long freedMemory) {
		if (topWindow == null) {
			topWindow = new FloatWindowTopView(mContext, mScreenWidth, mScreenHeight);
			topWindow.setData(processCount, freedMemory);
			mWindowManager.addView(topWindow, topWindow.getParams());
		}
	}
	
	public void cleanMemory(int type) {
		// A positive type shows the result window at once with -1 values; zero or negative runs
		// the clean task first.
		if(type > 0) {
			createTopWindow(-1, -1);
		} else {
			new CleanDataTask().execute();
		}
	}
	
	class CleanDataTask extends AsyncTask<Void, Void, Void> {
		private long size;
		private List<AppEntity> list;
		
		@Override
		protected Void doInBackground(Void... params) {
			// Off the UI thread, each listed process is killed by package name and its size added
			// to the running total.
			list = ApkManage.getProcessList(mContext, null, null);
			if(list != null) {
				for(int i = 0; i < list.size(); i++) {
					AppEntity ent = list.get(i);
					AppUtil.killProcesses(mContext, ent.getPackName());
					size = size + ent.getSize();
				}
			} else {
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			IntervalTimeFloatManager.getInstance().startTimeInfo();
			if(list != null) {
				createTopWindow(list.size(), size);
			} else {
				createTopWindow(0, 0);
			}
		}
	}

	public void removeTopWindow() {
		if (topWindow != null) {
			mWindowManager.removeView(topWindow);
			topWindow = null;
		}
	}

	public void updateUsedPercent() {
		if (smallWindow != null) {
			long freeSpace = AppUtil.getAvailMemory(mContext);
			long totalSpace = AppUtil.getTotalMemory(mContext);
			// Multiplying by 100.0 makes the division floating point before the cast: 4000 total
			// and 1000 free gives 3000*100.0/4000 = 75.
			int percent = (int) ((totalSpace - freeSpace) * 100.0 / totalSpace);
			smallWindow.setProgress(percent);
		}
	}

	public boolean isWindowShowing() {
		// Only the small and big windows count; the launcher, cloud and top windows are ignored.
		return smallWindow != null || bigWindow != null;
	}

	public boolean isReadyToLaunch() {
		// True when the small window's horizontal span overlaps the launcher's middle third and
		// its bottom edge is below the launcher's top. With a 1080-wide launcher the band is 360
		// to 720, so a window at x 300 with width 100 overlaps it (400 > 360, 300 < 720).
		if (smallWindow != null && rocketWindow != null
				&& smallWindow.getParams().x + smallWindow.getParams().width > rocketWindow.getLauncherWidth() / 3
				&& smallWindow.getParams().x < rocketWindow.getLauncherWidth() / 3 * 2
				&& smallWindow.getParams().y + smallWindow.getParams().height > rocketWindow.getParams().y) {
			return true;
		} else {
			return false;
		}
	}
	
}
