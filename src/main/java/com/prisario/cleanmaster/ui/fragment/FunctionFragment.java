/*
 * Builds a panel of six feature entries, each opening a different screen. The icon, label and
 * container of each entry come from three parallel arrays at the same index, and MyOnClickListener
 * maps that index to the screen it starts. After every tap, showClickAds may show an interstitial
 * ad, using random draws and flags held by MainActivity and AdvManager.
 */
package com.prisario.cleanmaster.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.adv.AdvManager;
import com.prisario.applocked.activity.ActivityHome;
import com.prisario.cleanmaster.ui.FlowManagerActivity;
import com.prisario.cleanmaster.ui.MainActivity;
import com.prisario.cleanmaster.ui.MobileCoolingActivity;
import com.prisario.cleanmaster.ui.PowerSavingActivity;
import com.prisario.cleanmaster.ui.SpaceClearActivity;
import com.prisario.cleanmaster.view.skin.ColorImageView;
import com.prisario.notification.activity.NotificationActivity;
import com.lb.library.T;

import java.util.Random;

public class FunctionFragment extends Fragment {

    /**
     * The three arrays are parallel: index i in each gives the container, icon and label of one
     * entry. The same index is the case number in MyOnClickListener, so the order must match
     * across all four places.
     */
    private final int[] layouts = new int[]{R.id.traffic_management_layout,
            R.id.super_power_saving_layout, R.id.cell_phone_cooling_layout,
            R.id.space_layout, R.id.app_lock_layout, R.id.notification_layout};
    private final int[] images = new int[]{R.drawable.traffic_management,
            R.drawable.super_power_saving, R.drawable.cell_phone_cooling,
            R.drawable.space, R.drawable.app_lock,R.drawable.notification};
    private final int[] strings = new int[]{R.string.traffic_management,
            R.string.super_power_saving, R.string.mobile_cooling,
            R.string.space, R.string.app_lock,R.string.prevent_notification};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_function, container,
                false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        for (int i = 0; i < layouts.length; i++) {
            // Each container includes the same item layout, so child ids are looked up inside that
            // container rather than in the whole view.
            View layout = view.findViewById(layouts[i]);
            LinearLayout line = (LinearLayout) layout
                    .findViewById(R.id.function_item_view);
            ColorImageView image = (ColorImageView) layout
                    .findViewById(R.id.function_item_image);
            TextView text = (TextView) layout
                    .findViewById(R.id.function_item_text);
            image.setImageResource(images[i]);
            image.setColorFilterEnabled(true);
            text.setText(strings[i]);
            line.setOnClickListener(new MyOnClickListener(i));
        }
    }

    /**
     * Decides whether to show an interstitial now or arm one for a later tap. tempInt ranges over
     * 1 to 6 and tempFirstShow over 1 to 5, so arming happens with a chance of 1 in 6, and the
     * first-show flag clears with a chance of 1 in 5.
     */
    public void showClickAds() {
        Random rdm = new Random();
        int tempInt = rdm.nextInt(6) + 1;
        int tempFirstShow = rdm.nextInt(5) + 1;

        if (AdvManager.getInstance().isEnterAdvExcuted()) {//进入展现后
            // While MainActivity's first-show flag is still set, a tap can only clear it; no ad is
            // shown on this path.
            if (MainActivity.isFirstShowMain()) {//首次进入是否展现
                if (tempFirstShow == 1) {//展现
                    MainActivity.setFirstShowMain(false);
                }
            } else {
                // An ad shows only when one is loaded and an earlier tap armed the flag. Showing
                // it disarms the flag, so the next ad needs another winning draw.
                if (AdvManager.getInstance().isInterstitialAdvLoaded()
                        && MainActivity.isShowAds()) {
                    AdvManager.getInstance().showInterstitialAdv(getActivity(),
                            false);
                    MainActivity.setShowAds(false);

                } else {
                    if (tempInt == 1) {
                        MainActivity.setShowAds(true);
                    }
                }
            }
        } else {//进入展现前
            // Before the entry ad has run, the same show-or-arm rule applies without the
            // first-show step.
            if (AdvManager.getInstance().isInterstitialAdvLoaded()
                    && MainActivity.isShowAds()) {
                AdvManager.getInstance().showInterstitialAdv(getActivity(),
                        false);
                MainActivity.setShowAds(false);
            } else {
                if (tempInt == 1) {
                    MainActivity.setShowAds(true);
                }
            }
        }

    }

    class MyOnClickListener implements View.OnClickListener {
        /**
         * Entry index assigned by initView; it selects the case in onClick.
         */
        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (position) {
                case 0:
                    TelephonyManager telManager = (TelephonyManager) getActivity()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // When getSimOperator returns an empty string, the no-SIM toast is shown
                    // instead of opening the traffic screen.
                    String operator = telManager.getSimOperator();
                    if (!"".equals(operator)) {
                        startActivity(new Intent(getActivity(),
                                FlowManagerActivity.class));
                    } else {
                        T.show(getActivity(), getString(R.string.no_sim_card),
                                Toast.LENGTH_SHORT);

                    }
                    break;
                case 1:// 一键省电
                    startActivity(new Intent(getActivity(),
                            PowerSavingActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(),
                            MobileCoolingActivity.class));
                    break;
                case 3:
                    Intent intent = new Intent();
                    // This is the same extra that HomeFragment sends when its storage dial is
                    // tapped.
                    intent.putExtra("space", "space");
                    intent.setClass(getActivity(),
                            SpaceClearActivity.class);
                    startActivity(intent);
                    break;
                case 4:// 应用上锁
                    startActivity(new Intent(getActivity(),
                            ActivityHome.class));
                    break;
                case 5:
                    // 消息拦截页面
                    startActivity(new Intent(getActivity(),
                                    NotificationActivity.class));
                    break;
                default:
                    break;
            }
            // Runs after every tap, including the no-SIM case where no screen was opened.
            showClickAds();
        }

    }
}
