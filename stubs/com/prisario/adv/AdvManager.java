// Stand-in for the ad service: no ad ever loads, and leaving the app goes straight through.
package com.prisario.adv;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdvManager {

    private static AdvManager instance;

    public static synchronized AdvManager getInstance() {
        if (instance == null) {
            instance = new AdvManager();
        }
        return instance;
    }

    public void init(Context context, AdvConfigure configure) {
    }

    public void loadInterstitialAdv(Activity activity) {
    }

    public void onCreateLoading(Activity activity, int containerId, int delayMillis) {
    }

    public boolean isEnterAdvExcuted() {
        return false;
    }

    public boolean isInterstitialAdvLoaded() {
        return false;
    }

    public void showInterstitialAdv(Activity activity, boolean force) {
    }

    /**
     * Null: there is no ad to show, and callers hide the ad slot.
     */
    public AdView getRectAdvView(boolean reload) {
        return null;
    }

    /**
     * With no exit ad to show first, the exit runs at once.
     */
    public void onExit(Activity activity, Runnable onExit) {
        onExit.run();
    }
}
