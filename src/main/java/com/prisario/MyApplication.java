/*
 * Sets up the whole process when the application starts: it stores the application context in a
 * static field, builds the two preference holders, and initialises a long chain of singletons with
 * that context. It then starts the lock service, and the floating window service too when the
 * stored preference asks for it. Last, configure() sets up the app wall and the ads. The static
 * activityList is shared with ActivityBase, whose screens add and remove themselves, so exit() can
 * finish every open screen at once.
 */
package com.prisario;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.prisario.adv.AdvConfigure;
import com.prisario.adv.AdvManager;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.mode.AppWrapper;
import com.prisario.applocked.mode.service.LockService;
import com.prisario.applocked.util.MyPreference;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallParams;
import com.prisario.cleanmaster.database.DBHandler;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.model.IntervalTimeConsumeManager;
import com.prisario.cleanmaster.model.IntervalTimeCoolingManager;
import com.prisario.cleanmaster.model.IntervalTimeFloatManager;
import com.prisario.cleanmaster.model.IntervalTimeRubbishManager;
import com.prisario.cleanmaster.model.IntervalTimeSavingManager;
import com.prisario.cleanmaster.model.IntervalTimeSpeedManager;
import com.prisario.cleanmaster.model.PreferenceModel;
import com.prisario.cleanmaster.model.TrafficModel;
import com.prisario.cleanmaster.service.TrafficAlarmReceiver;
import com.prisario.cleanmaster.ui.window.FloatWindowManager;
import com.prisario.cleanmaster.ui.window.FloatWindowService;
import com.prisario.cleanmaster.util.NotificationManage;
import com.prisario.cleanmaster.util.PreferenceService;
import com.prisario.cleanmaster.util.SystemServiceManager;
import com.prisario.filemanager.mode.FileController;
import com.prisario.notification.database.NotificationDBManager;
import com.prisario.notification.mode.NotificationWrapper;
import com.lb.library.CrashHandler;
import com.lb.library.image.ImageConfigure;
import com.lb.library.image.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    // Android程序级工具
    public static Context mContext;
    /**
     * Filled and emptied by ActivityBase.onCreate/onDestroy; exit() drains it; a LinkedList keeps
     * the remove(0) calls in exit() cheap.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();

    public static PreferenceService mCleanPreference;// 偏好设置类
    public static MyPreference mPreference;
    /**
     * Read by ActivityBaseDeblock.saveIntrudeAlertPicture, which takes no intruder photo while
     * this is true; nothing in this class sets it.
     */
    public static boolean isOpenCameraException = false;

	@Override
	public void onCreate() {
        super.onCreate();
        // Must come first, because every init call below receives mContext; the application
        // context is used so the static reference does not hold an Activity.
        mContext = getApplicationContext();
        CrashHandler.getInstance().start("CleanMaster");
        // Created before the check at the end of onCreate, which reads getSuspendedForm() from it;
        // ActivityBaseDeblock reads mPreference statically, so both must exist before any screen
        // opens.
        mCleanPreference = new PreferenceService(mContext);
        mPreference = new MyPreference(mContext);
        PreferenceModel.getInstance().init(mContext);
        ColorManager.getInstance().init(mContext);
        ImageLoader.getInstance().init(mContext, new ImageConfigure().setUseDiskCacheSize(true));
        SystemServiceManager.getInstance().init(mContext);
        NotificationManage.getInstance().init(mContext);
		TrafficModel.getInstance().init(mContext);
        TrafficAlarmReceiver.setAlarmReceiver(mContext);
        DBHandler.getInstance().init(mContext);
        IntervalTimeSavingManager.getInstance().init(mContext);
        IntervalTimeConsumeManager.getInstance().init(mContext);
        IntervalTimeFloatManager.getInstance().init(mContext);
        IntervalTimeRubbishManager.getInstance().init(mContext);
        IntervalTimeCoolingManager.getInstance().init(mContext);
        IntervalTimeSpeedManager.getInstance().init(mContext);
        FloatWindowManager.getInstance().init(mContext);
        FileController.getInstance().init(mContext);
        NotificationDBManager.getInstance().init(mContext);
        NotificationWrapper.getInstance().init(mContext);
        DBHandlerAppLocked.getInstance().init(mContext);
        AppWrapper.getInstance().init(mContext);
        // The lock service is started here on every launch; lock screens also bind to it through
        // ActivityBaseConnectService to pass it package names.
        startService(new Intent(mContext, LockService.class));
        // The floating window service starts only when the stored suspended-form setting is true.
        if (mCleanPreference.getSuspendedForm())
            startService(new Intent(mContext, FloatWindowService.class));
        configure();
    }

    private void configure() {
        // The app wall is set not to skip on its own, and its target is an Activity.
        AppWallParams appWallParams = new AppWallParams().setAutoSkip(false).setTarget(AppWallParams.TARGET_ACTIVITY);
        AppWallConfig.init(mContext, appWallParams);

        AdvConfigure configure = new AdvConfigure().setAdvEnabled(true)
                .setShowRemindButton(false)
                .setRateProbability(1.0f)
                .setStartAdvRepeatEnabled(true)
                .setInterstitialFirstShow(true)
                .setInterstitialRepeatLoadAllowed(true)
                .setInterstitialFirstRepeatLoadAllowed(true)
                .setRectFirstShow(true)
                .setAwaysShowEnterAdv(true);
        // The ad manager gets the context plus this configure object; the builder chain sets every
        // flag before init, so the values are fixed at start-up.
        AdvManager.getInstance().init(mContext, configure);
    }

    /**
     * Takes activities off the front of the shared list and finishes each one until the list is
     * empty; null entries are skipped. Because each activity leaves the list before finish() runs,
     * its later onDestroy removal finds nothing to remove.
     */
    public static void exit() {
        Activity activity;
        while (!activityList.isEmpty()) {
            activity = activityList.remove(0);
            if (activity != null)
                activity.finish();
        }
    }

}
