/*
 * Watches which app is in front and opens an unlock page when a locked app comes up. While the
 * screen is on, a handler loop checks the top package every 500 ms. The screen receiver starts and
 * stops that loop, and screen-off clears the unlocked package and turns checking back on.
 * mCurrentPackageName holds the package last let through, so it is not challenged again while it
 * stays in front. If timely lock is off, letting one package through pauses checks until
 * screen-off or ACTION_CHECK_STATE. Bound clients use LockBinder to switch exempt mode, set the
 * unlocked package or pick the unlock page.
 */
package com.prisario.applocked.mode.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.prisario.MyApplication;
import com.prisario.applocked.activity.ActivityBaseDeblock;
import com.prisario.applocked.activity.ActivityDeblockNumber;
import com.prisario.applocked.activity.ActivityDeblockPicture;
import com.prisario.applocked.mode.AppWrapper;
import com.prisario.applocked.mode.BaseTopPackageProvider;
import com.prisario.applocked.mode.ExemptMechanism;
import com.prisario.applocked.mode.PasswordModel;
import com.lb.library.L;

/**
 * 后台监听栈顶的应用
 */
public class LockService extends Service {
    private boolean isScreenOn;
    /**
     * Read here only at screen-off: when it is above zero and this app itself is in front, the
     * unlock page opens for this app's own package.
     */
    public static int mCurrentAppLockerCount = 0;
    // 当前已解锁的应用程序名
    private String mCurrentPackageName = PACKAGE_NAME_NONE;
    /**
     * Marks that no package is unlocked; a top package name never equals it, so
     * checkTopPackageName never treats it as already let through.
     */
    public static final String PACKAGE_NAME_NONE = "none_package_name";
    private ComponentName mComponentName;// 解锁页面的对应的组件名
    public static final String ACTION_CHECK_STATE = "ACTION_CHECK_STATE";
    private ScreenStateReceiver mReceiver;
    private BaseTopPackageProvider mTopPackageProvider;
    private ExemptMechanism mExemptMechanism = new ExemptMechanism();
    /**
     * Set false by setCurrentPackageName when timely lock is off; set true again on screen-off or
     * ACTION_CHECK_STATE. While false, checks return at once but the handler keeps rescheduling.
     */
    private boolean isLockEnabledWithTimely = true;//单次解锁机制禁用标志

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(0, null);
        // Chosen before the first check can open an unlock page; if the type matches neither case,
        // mComponentName stays null.
        setPasswordComponentName(PasswordModel.getPasswordType());
        mTopPackageProvider = BaseTopPackageProvider.create(getApplicationContext());
        mReceiver = new ScreenStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Connectivity and time-tick broadcasts change no state in the receiver and only lead to
        // checkTaskState, which restarts polling if the screen is on and it has stopped.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(ACTION_CHECK_STATE);
        registerReceiver(mReceiver, intentFilter);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Seeds the screen state so the checkTaskState call below starts polling only when the
        // screen is already on.
        isScreenOn = pm.isScreenOn();
        checkTaskState();
    }

    /**
     * 绑定服务后用于获取LockService实例.
     */
    public class LockBinder extends Binder {
        public LockService getService() {
            return LockService.this;
        }
    }

    private static final int MSG_CHECK_PACKAGENAME = 0xb;// 监听栈顶应用


    public void startCheckTopPackageNameTask() {
        // Without this guard, each call would start one more self-rescheduling chain, and checks
        // would run more often than every 500 ms.
        if (!mHandler.hasMessages(MSG_CHECK_PACKAGENAME)) {
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_PACKAGENAME, TASK_INTERVAL_TIME);
        }
    }

    public void stopCheckTopPackageNameTask() {
        mHandler.removeMessages(MSG_CHECK_PACKAGENAME);
    }

    private Binder mBinder = new LockBinder();
    private static final int TASK_INTERVAL_TIME = 500;

    /**
     * The no-argument Handler uses the looper of the thread that builds the service. Each message
     * runs one check and then posts the next one, so the loop runs until
     * stopCheckTopPackageNameTask removes the pending message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            checkTopPackageName();
            sendEmptyMessageDelayed(MSG_CHECK_PACKAGENAME, TASK_INTERVAL_TIME);
        }
    };

    /**
     * Skips null, this app, and the package already let through, so the unlock page in front does
     * not reset anything. Otherwise it clears the unlocked package first. For example, with A
     * unlocked, B coming up sets it to none, and going back to A challenges A again.
     */
    private void checkTopPackageName() {
        if (!isLockEnabledWithTimely)
            return;
        String packageName = mTopPackageProvider.queryTopPackageName();
        L.i("LockService", "checkTopPackageName:" + packageName);
        if (packageName == null || packageName.equals(getPackageName()))
            return;
        if (packageName.equals(mCurrentPackageName))
            return;
        setCurrentPackageName(null);

        if (AppWrapper.getInstance().hasLocked(packageName)) {
            // An exempted locked package counts as unlocked right away, with no unlock page.
            if (mExemptMechanism.isExempted(packageName))
                setCurrentPackageName(packageName);
            else
                openLockActivity(packageName);
        }
    }


    /**************************** 解锁机制方法 ******************************/

    //------------only_once_exempt_mode
    public void startOnceExemptMode() {
        mExemptMechanism.setEnabled(true);
    }

    public void stopExemptMode() {
        mExemptMechanism.setEnabled(false);
    }

    /**
     * Null maps to PACKAGE_NAME_NONE, so clearing never pauses checks; only a real package name
     * with timely lock off does.
     */
    public void setCurrentPackageName(String currentPackageName) {
        if (currentPackageName != null) {
            mCurrentPackageName = currentPackageName;
        } else {
            mCurrentPackageName = PACKAGE_NAME_NONE;
        }
        //未开启即时锁定时，解锁某个应用后暂停栈顶监听
        if (!MyApplication.mPreference.getTimelyLockValue() && !PACKAGE_NAME_NONE.equals(mCurrentPackageName)) {
            isLockEnabledWithTimely = false;
        }
    }

    //------------根据密码类型设置解锁页面
    public void setPasswordComponentName(int passwordType) {
        // Any other type leaves the current unlock page unchanged.
        switch (passwordType) {
            case PasswordModel.PASSWORD_PICTURE:
                mComponentName = new ComponentName(getApplicationContext(), ActivityDeblockPicture.class);
                break;
            case PasswordModel.PASSWORD_NUMBER:
                mComponentName = new ComponentName(getApplicationContext(), ActivityDeblockNumber.class);
                break;
        }
    }

    private void openLockActivity(String packageName) {
        // While the unlock page's static flag says it is open, no second one is started, even
        // though a check runs every 500 ms.
        if (ActivityBaseDeblock.isOpened)
            return;
        Intent intent = new Intent();
        intent.setComponent(mComponentName);
        intent.putExtra(ActivityBaseDeblock.KEY_TARGET_PACKAGENAME, packageName);
        intent.putExtra(ActivityBaseDeblock.KEY_FROM_COMPONENT, ActivityBaseDeblock.FROM_LOCKSERVICE);
        intent.putExtra(ActivityBaseDeblock.KEY_TARGET, ActivityBaseDeblock.TARGET_VERIFY_PASSWORD);
        // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                isScreenOn = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                /** 手动寻找锁屏前的程序，如果是自身，则打开解锁界面 */
                if (getPackageName().equals(mTopPackageProvider.queryTopPackageName())
                        && mCurrentAppLockerCount > 0) {
                    openLockActivity(getPackageName());
                }
                isScreenOn = false;
                // Clearing the unlocked package and lifting the pause means that after the next
                // screen-on, any locked app in front is challenged again.
                isLockEnabledWithTimely = true;
                setCurrentPackageName(PACKAGE_NAME_NONE);
            } else if (ACTION_CHECK_STATE.equals(action)) {
                isLockEnabledWithTimely = true;
            }
            // Runs for every action, so polling starts after screen-on and stops after screen-off.
            checkTaskState();
        }
    }

    private void checkTaskState() {
        // 亮屏时启动监听，否则停止
        if (isScreenOn) {
            startCheckTopPackageNameTask();
        } else {
            stopCheckTopPackageNameTask();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        stopCheckTopPackageNameTask();
        stopForeground(true);
        super.onDestroy();
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }
}
