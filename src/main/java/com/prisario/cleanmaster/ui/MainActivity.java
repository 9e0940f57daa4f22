/*
 * Hosts the three-tab main screen: a ViewPager of home, tools and "my" fragments under a custom
 * tab bar, where the selected tab's icon and label take the current skin color. onCreate builds
 * the views, styles tab 0, and registers a receiver that writes a count into the app-wall view. It
 * then starts ad loading and may show up to two clean-reminder dialogs, based on settings saved in
 * MessageActivity. Tab clicks and swipes both end in onPageSelected, which restyles the bar and
 * sets the title. The receiver and the application's activity list are set up in onCreate and
 * released in onDestroy.
 */
package com.prisario.cleanmaster.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.adv.AdvManager;
import com.prisario.appwall.AppWallReceiver;
import com.prisario.appwall.AppWallView;
import com.prisario.cleanmaster.entity.SDCardInfo;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.ui.dialog.DialogMainRemind;
import com.prisario.cleanmaster.ui.fragment.FunctionFragment;
import com.prisario.cleanmaster.ui.fragment.HomeFragment;
import com.prisario.cleanmaster.ui.fragment.MyFragment;
import com.prisario.cleanmaster.util.NotificationManage;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.view.skin.ColorImageView;
import com.prisario.cleanmaster.view.skin.ColorTextView;
import com.lb.library.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
    /**
     * Process-wide flags exposed through static accessors; nothing in this class reads or changes
     * them.
     */
    public static boolean isShowAds = true;
    public static boolean isFirstShowMain = true;
    /**
     * Parallel tables indexed by tab position 0..2: the container view, icon selector and label
     * for each tab. Their length also sizes the images and texts arrays and matches the three
     * fragments added in initView.
     */
    private final int[] layouts = {R.id.main_table_01, R.id.main_table_02, R.id.main_table_03};
    private final int[] icons = {R.drawable.home_main_selector, R.drawable.home_function_selector, R.drawable.home_my_selector};
    private final int[] strings = {R.string.table_home, R.string.table_Tools, R.string.table_me};
    private TextView mTitle;
    private AppWallView appWallView;
    private ViewPager mViewPager;
    private FragmentAdapter mAdapter;
    private AppWallReceiver receiver;
    /**
     * Starts at 0 to match the changeTableStyle(0) call in onCreate, so the first
     * onPageSelected(0) is skipped as a repeat.
     */
    private int mCurrentIndex = 0;
    private ColorImageView[] images;
    private ColorTextView[] texts;

    public static boolean isShowAds() {
        return isShowAds;
    }

    public static void setShowAds(boolean isShowAds) {
        MainActivity.isShowAds = isShowAds;
    }

    public static boolean isFirstShowMain() {
        return isFirstShowMain;
    }

    public static void setFirstShowMain(boolean isFirstShowMain) {
        MainActivity.isFirstShowMain = isFirstShowMain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers this activity with the application's list, and onDestroy removes it again, so
        // the two calls must stay paired.
        MyApplication.activityList.add(this);
        if (MyApplication.mCleanPreference.getShowMessage()) {
            // Clears the notification alarm before starting it again, so a second onCreate does
            // not leave two schedules running.
            NotificationManage.getInstance().closeAlarmTime();
            NotificationManage.getInstance().startTimeInfo();
        }
        initView();
        // Must run after initView, because changeTableStyle reads the images and texts arrays that
        // initView fills.
        changeTableStyle(0);
        // The listener copies each count string the receiver reports into the app-wall badge. The
        // receiver is unregistered in onDestroy.
        receiver = new AppWallReceiver(new AppWallReceiver.OnNumChangeListener() {
            @Override
            public void onNumChanged(String num) {
                appWallView.setText(num);
            }
        });
        receiver.register(this);
        AdvManager.getInstance().loadInterstitialAdv(this);
        // Loads a banner into the given layout; the third argument is passed as 3000.
        AdvManager.getInstance().onCreateLoading(this, R.id.main_adv_banner_layout, 3000);
        if (MyApplication.mCleanPreference.getSpaceCrunch()) {
            SDCardInfo sdCard = StorageUtil.getSDCardInfo(this);
            // The type-2 reminder shows when free space is at most the size chosen in
            // MessageActivity.
            if (sdCard.free <= MyApplication.mCleanPreference.getSizeReminder()) {
                cleanRemindDialog(2, 0l);
            }
        }
        // Clean-tip reminder: shows when at least the chosen number of days has passed since the
        // saved clean time, which MessageActivity resets whenever the tip is turned on or a
        // setting is picked.
        if (MyApplication.mCleanPreference.getIsTips()) {
            long cleanTime = MyApplication.mCleanPreference.getCleanTime();
            int interval = MyApplication.mCleanPreference.getInterval();
            // Days converted to milliseconds in int arithmetic. For example, interval 3 gives 3 ×
            // 86,400,000 = 259,200,000 ms, and 15 (the largest value MessageActivity offers) gives
            // 1,296,000,000, which still fits in an int.
            long intervalMillis = interval * 24 * 60 * 60 * 1000;
            // Both reminder checks can pass, and then two dialogs are shown one after the other.
            if (System.currentTimeMillis() - cleanTime >= intervalMillis) {
                cleanRemindDialog(0, 0l);
            }
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.main_title);
        appWallView = (AppWallView) findViewById(R.id.app_wall);
        mViewPager = (ViewPager) findViewById(R.id.main_viewPager);
        List<Fragment> mList = new ArrayList<Fragment>();
        mList.add(new HomeFragment());
        mList.add(new FunctionFragment());
        mList.add(new MyFragment());

        // The adapter hands back the same pre-built fragment instances by position, so the order
        // of mList is the tab order.
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mAdapter);
        // 10 dp is converted to pixels for the current screen density.
        mViewPager.setPageMargin(DensityUtils.dp2px(this, 10));
        mViewPager.setOnPageChangeListener(this);
        images = new ColorImageView[layouts.length];
        texts = new ColorTextView[layouts.length];
        for (int i = 0; i < layouts.length; i++) {
            View view = findViewById(layouts[i]);
            LinearLayout item = (LinearLayout) view.findViewById(R.id.clean_main_item_view);
            ColorImageView icon = (ColorImageView) view.findViewById(R.id.clean_main_item_icon);
            ColorTextView text = (ColorTextView) view.findViewById(R.id.clean_main_item_text);
            icon.setImageResource(icons[i]);
            // Color filters start off on every icon; changeTableStyle turns one on for the
            // selected tab.
            icon.setColorFilterEnabled(false);
            text.setText(strings[i]);
            images[i] = icon;
            texts[i] = text;
            // Tapping a tab only moves the pager; the restyling and title change happen in
            // onPageSelected.
            item.setOnClickListener(new MyOnClickListener(i));
        }
    }

    class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;

        public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

    class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Jumps without the scroll animation. Selecting the page already shown does not pass
            // the guard in onPageSelected.
            mViewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Repeats of the current index are ignored, so restyling happens only on a real change.
        if (position != mCurrentIndex) {
            mCurrentIndex = position;
            changeTableStyle(position);
            // Position 0 uses the app name rather than its tab label; position 2 falls into the
            // else branch.
            if (position == 0) {
                mTitle.setText(getString(R.string.app_name));
            } else if (position == 1) {
                mTitle.setText(getString(R.string.table_Tools));
            } else {
                mTitle.setText(getString(R.string.table_me));
            }
        }
    }

    /**
     * Recolors every tab, not just the two that changed: the tab at position gets the selected
     * state and the skin color, and the rest get the unselected state and fixed gray 0xFF9AA3B3. A
     * position outside 0..2 leaves every tab unselected.
     */
    public void changeTableStyle(int position) {
        int color = ColorManager.getInstance().getCurrentColor();
        for (int i = 0; i < layouts.length; i++) {
            if (i == position) {
                images[i].setSelected(true);
                images[i].setColorFilterEnabled(true);
                texts[i].setTextColor(color);
                texts[i].setColorFilterEnabled(true, false, false);
            } else {
                images[i].setSelected(false);
                images[i].setColorFilterEnabled(false);
                texts[i].setTextColor(0xFF9AA3B3);
                texts[i].setColorFilterEnabled(false, false, false);
            }
        }
    }

    /**
     * type picks the reminder text in DialogMainRemind; the callers here use 0 for the clean tip
     * and 2 for low space, and always pass size 0.
     */
    private void cleanRemindDialog(int type, long size) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        final DialogMainRemind view = new DialogMainRemind(this, type, size);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.setOnRemindClickListener(new DialogMainRemind.OnRemindClickListener() {
            @Override
            public void onClick(boolean isClick) {
                // The dialog closes on either answer; only a positive answer opens
                // MobileClearActivity.
                dialog.dismiss();
                if (isClick) {
                    startActivity(new Intent(MainActivity.this, MobileClearActivity.class));
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
        receiver.unRegister(this);
    }

    @Override
    public void onBackPressed() {
        // Exit is handed to the ad manager as a Runnable, so the application's exit happens only
        // when that manager runs it.
        AdvManager.getInstance().onExit(this, new Runnable() {
            @Override
            public void run() {
                MyApplication.exit();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics library can record session time for
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
