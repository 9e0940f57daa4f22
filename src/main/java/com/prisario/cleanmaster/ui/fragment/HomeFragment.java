/*
 * Home screen with two arc dials, a used/total storage text and four shortcut entries. Each time
 * onStart runs, it launches two worker threads. These compute storage and memory usage and post
 * stepwise progress messages to a main-thread handler, which animates each dial from 0 up to its
 * percentage. Taps on the dials or entries go through MyOnClickListener to open a screen, then
 * call showClickAds with the same ad rules as FunctionFragment.
 */
package com.prisario.cleanmaster.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.adv.AdvManager;
import com.prisario.cleanmaster.entity.SDCardInfo;
import com.prisario.cleanmaster.ui.MainActivity;
import com.prisario.cleanmaster.ui.MobileAccelerateActivity;
import com.prisario.cleanmaster.ui.MobileClearActivity;
import com.prisario.cleanmaster.ui.MobileCoolingActivity;
import com.prisario.cleanmaster.ui.SoftwareManagerActivity;
import com.prisario.cleanmaster.ui.SpaceClearActivity;
import com.prisario.cleanmaster.util.AppUtil;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.view.ArcProgressBar;

import java.util.Random;

public class HomeFragment extends Fragment {
    private Context mContext;
    private ArcProgressBar mProgressLeft;
    private ArcProgressBar mProgressRight;
    private TextView mMemoryText;
    /**
     * Parallel arrays: index i gives the container, icon and label of one entry, and i is also its
     * case number in MyOnClickListener.
     */
    private final int[] layouts = new int[]{R.id.home_item_01,
            R.id.home_item_02, R.id.home_item_03, R.id.home_item_04};
    private final int[] images = new int[]{R.drawable.clearbag,
            R.drawable.accelerate, R.drawable.software, R.drawable.safe};
    private final int[] strings = new int[]{R.string.home_string_01,
            R.string.home_string_02, R.string.home_string_03,
            R.string.home_string_04};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mProgressLeft = (ArcProgressBar) view
                .findViewById(R.id.home_progressBar1);
        mProgressRight = (ArcProgressBar) view
                .findViewById(R.id.home_progressBar2);
        // The dials take indexes 4 and 5, after the entries 0 to 3, so one listener class covers
        // all six. The left dial opens space cleaning and the right dial opens acceleration.
        mProgressLeft.setOnClickListener(new MyOnClickListener(4));
        mProgressRight.setOnClickListener(new MyOnClickListener(5));
        mMemoryText = (TextView) view.findViewById(R.id.home_memory);
        for (int i = 0; i < layouts.length; i++) {
            View v = view.findViewById(layouts[i]);
            LinearLayout layout = (LinearLayout) v
                    .findViewById(R.id.home_item_view);
            ImageView img = (ImageView) v.findViewById(R.id.home_item_image);
            TextView text = (TextView) v.findViewById(R.id.home_item_text);
            img.setImageResource(images[i]);
            text.setText(getString(strings[i]));
            layout.setOnClickListener(new MyOnClickListener(i));
        }

        return view;
    }

    /**
     * Shows a loaded interstitial when an earlier tap armed MainActivity's flag; otherwise it arms
     * the flag with a chance of 1 in 6. While the first-show flag is set after the entry ad, a tap
     * can only clear it, with a chance of 1 in 5.
     */
    public void showClickAds() {
        Random rdm = new Random();
        int tempInt = rdm.nextInt(6) + 1;
        int tempFirstShow = rdm.nextInt(5) + 1;

        if (AdvManager.getInstance().isEnterAdvExcuted()) {// 进入展现后
            if (MainActivity.isFirstShowMain()) {// 首次进入是否展现
                if (tempFirstShow == 1) {// 展现
                    MainActivity.setFirstShowMain(false);
                }
            } else {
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
        } else {// 进入展现前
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

    @Override
    public void onStart() {
        // Every start launches two new threads, so returning to the screen replays both dial
        // animations from 0.
        super.onStart();
        new Thread(storageRunnable).start();
        new Thread(memoryRunnable).start();
    }

    class MyOnClickListener implements View.OnClickListener {

        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (position) {
                case 0:
                    startActivity(new Intent(mContext, MobileClearActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(mContext,
                            MobileAccelerateActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(mContext,
                            SoftwareManagerActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(mContext,
                            MobileCoolingActivity.class));
                    break;
                case 4:
                    Intent intent_space_1 = new Intent();
                    intent_space_1.putExtra("space", "space");
                    intent_space_1.setClass(mContext,
                            SpaceClearActivity.class);
                    startActivity(intent_space_1);
                    break;
                case 5:
                    startActivity(new Intent(mContext,
                            MobileAccelerateActivity.class));
                    break;

                default:
                    break;
            }
            showClickAds();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    mMemoryText.setText((String) msg.obj);
                    break;
                case 1:
                    mProgressLeft.setProgress(msg.arg1);
                    break;
                case 2:
                    mProgressRight.setProgress(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 空间
     */
    private Runnable storageRunnable = new Runnable() {
        @Override
        public void run() {
            SDCardInfo mSDCardInfo = StorageUtil.getSDCardInfo(mContext);
            // The text reads used/total, where used is total minus free, with each value formatted
            // by convertStorage.
            String text = StorageUtil.convertStorage(mSDCardInfo.total
                    - mSDCardInfo.free)
                    + "/" + StorageUtil.convertStorage(mSDCardInfo.total);
            Message mg = new Message();
            mg.what = 0;
            mg.obj = text;
            handler.sendMessage(mg);
            // Percent of storage in use; for example, 32 GB total with 8 GB free gives 75.0. The
            // loop then posts steps 0 to 75 inclusive, 76 messages 20 ms apart, about 1.5 s. A
            // total of 0 gives NaN, which casts to 0, so only the single step 0 is posted.
            double percent = ((double) (mSDCardInfo.total - mSDCardInfo.free) / mSDCardInfo.total) * 100;
            for (int i = 0; i <= (int) percent; i++) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = i;
                handler.sendMessage(msg);
                try {
                    // The sleep paces the animation; an interrupt is printed and the loop carries
                    // on.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 内存
     */
    private Runnable memoryRunnable = new Runnable() {
        @Override
        public void run() {
            long availableStorage = AppUtil.getAvailMemory(mContext);
            long allRamStorage = AppUtil.getTotalMemory(mContext);
            // Percent of RAM in use; for example, 4096 MB total with 1024 MB available gives 75.0,
            // so the right dial steps from 0 to 75 at 20 ms per step.
            double percent = ((double) (allRamStorage - availableStorage) / allRamStorage) * 100;
            for (int i = 0; i <= (int) percent; i++) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = i;
                handler.sendMessage(msg);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
