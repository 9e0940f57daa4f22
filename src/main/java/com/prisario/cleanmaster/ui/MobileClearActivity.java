/*
 * Runs a junk-cleaning screen. When IntervalTimeRubbishManager reports a changed interval, it
 * scans four CleanItem categories; otherwise it shows the finished panel with an ad right away.
 * CleanModel reports back through the handler, whose message codes move the screen from scanning
 * (progress, path, running size) to a result list, and then, after a clean tap, through deletion
 * progress to a completion panel that slides in. The handler and the click and back-key paths
 * share isScanEnabled and isCleanEnabled, and the scan and clean counters each wait for four
 * per-category messages before finishing.
 */
package com.prisario.cleanmaster.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.google.android.gms.ads.AdView;
import com.prisario.MyApplication;
import com.prisario.adv.AdvManager;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.applocked.util.MyToast;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.model.IntervalTimeRubbishManager;
import com.prisario.cleanmaster.model.clean.CleanItem;
import com.prisario.cleanmaster.model.clean.CleanModel;
import com.prisario.cleanmaster.model.clean.FileScaner;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.view.ChangeColorView;
import com.lb.library.ScreenUtils;
import com.lb.library.SimpleAnimatorListener;

import java.util.List;

public class MobileClearActivity extends ActivityBase {
    /**
     * Sent as the "space" extra when handing off to SpaceClearActivity for a deep clean.
     */
    private static final String DEEP = "deep";
    private ChangeColorView mColorView;
    private TextView mButton;

    /**
     * One slot per category, indexed 0 to 3 to match msg.arg1 in the handler; the slots are filled
     * only when onCreate starts a scan.
     */
    private CleanItem[] mItemArray = new CleanItem[4];
    private CleanModel mCleanModel;
    /**
     * True while scan progress messages arrive; the clean button and the back key read it to
     * decide between cancelling the scan and cleaning or leaving.
     */
    private boolean isScanEnabled = false;
    /**
     * Set by the first message 3 and cleared by each message 2; handleCleanClicked does not start
     * a new clean while it is true.
     */
    private boolean isCleanEnabled = false;
    private int mScanCount;
    private int mCleanCount;
    private TextView mDeepClean;
    private View mCleanOKView;
    private TextView mCleanOKSize;
    /**
     * Snapshot of the selected total taken when cleaning starts; unlike mSelectSize it is not
     * reduced during cleaning, so the completion panel can show the full amount.
     */
    private long mCleanedSize;
    private LinearLayout advLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearbag);
        mCleanModel = new CleanModel();
        initView();

        // The four items must exist and be reset before startScan, because scan results are routed
        // into them by index.
        if (IntervalTimeRubbishManager.getInstance().changedTime(this)) {
            for (int i = 0; i < mItemArray.length; i++) {
                mItemArray[i] = new CleanItem(this, i);
                mItemArray[i].reset();
            }
            mCleanModel.startScan(getApplicationContext(), handler);
        } else {
            mCleanOKSize.setVisibility(View.GONE);
            mCleanOKView.setVisibility(View.VISIBLE);
            mDeepClean.setVisibility(View.GONE);
            AdView adView = AdvManager.getInstance().getRectAdvView(true);
            if (adView != null) {
                advLayout.addView(adView);
                advLayout.setVisibility(View.VISIBLE);
            } else {
                advLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        mDeepClean = (TextView) findViewById(R.id.deep_clean_text);
        mButton = (TextView) findViewById(R.id.clearbag_quick_clean);// 快速清理按钮
        mColorView = (ChangeColorView) findViewById(R.id.clearbag_changeColorView);
        mCleanOKView = findViewById(R.id.clearbag_ok_view);
        mCleanOKSize = (TextView) mCleanOKView.findViewById(R.id.clean_size);
        advLayout = (LinearLayout) mCleanOKView.findViewById(R.id.clean_adv_layout);
    }

    public void cleatClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("space", DEEP);
        intent.setClass(this, SpaceClearActivity.class);
        startActivity(intent);
    }

    /**
     * Calls onBackPressed directly, so the scanning hint dialog that onKeyDown shows is not used
     * on this path.
     */
    public void handleBackClicked(View v) {
        onBackPressed();
    }

    public void handleDeepClicked(View view) {
        Intent intent = new Intent();
        intent.putExtra("space", DEEP);
        intent.setClass(this, SpaceClearActivity.class);
        startActivity(intent);
    }

    /**
     * The same button serves two roles: during a scan it cancels the scan, otherwise it cleans the
     * current selection.
     */
    public void handleCleanClicked(View v) {
        if (isScanEnabled) {
            isScanEnabled = false;
            mCleanModel.cancel();
            for (int i = 0; i < mItemArray.length; i++) {
                mItemArray[i].onStop();
            }
            // The button is restyled as the clean button, matching what message 1 does when a scan
            // finishes normally.
            mButton.setText(getString(R.string.quick_cleaning));
            mButton.setTextColor(0xffffffff);
            mButton.setBackgroundResource(R.drawable.down_btn_selector);
        } else {
            if (hasSelection()) {
                MyToast.showToast(this, getString(R.string.started_to_clean_up));
                if (!isCleanEnabled) {
                    // Called for its side effect, which fills mSelectSize and mCleanedSize before
                    // progress messages start subtracting from mSelectSize.
                    getSelectSize();
                    // The four lists are passed in category order; completion messages come back
                    // with arg1 set to the category index.
                    mCleanModel.startClean(this, handler, mItemArray[0].getData(), mItemArray[1].getData(), mItemArray[2].getData(), mItemArray[3].getData());
                    for (int i = 0; i < mItemArray.length; i++) {
                        mItemArray[i].cleanItemStatus();
                    }
                }
            } else {
                MyToast.showToast(this, getString(R.string.select_clear_file));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scan still running when the screen closes is cancelled.
        mCleanModel.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isScanEnabled) {
                showHintDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showHintDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        View view = getLayoutInflater().inflate(R.layout.dialog_hint, null);
        TextView mCancel = (TextView) view.findViewById(R.id.dialog_hint_cancel);
        TextView mConfirm = (TextView) view.findViewById(R.id.dialog_hint_confirm);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // onBackPressed does not go back through onKeyDown, so confirming leaves the
                // screen instead of reopening this dialog.
                onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it binds to
     * the looper of the thread creating the activity, and the view updates below run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Scan progress; each message adds its size to mScanSize, so the displayed total
                // grows for the whole scan.
                case 0:
                    isScanEnabled = true;
                    String path;
                    // Category 3 reports a FileScaner.ScanProgress with a percentage; the other
                    // categories send an AppEntity that carries only a name and a size.
                    if (msg.arg1 == 3) {
                        FileScaner.ScanProgress data = (FileScaner.ScanProgress) msg.obj;
                        mColorView.setProgress(data.progress);
                        path = data.path;
                        mScanSize += data.size;
                    } else {
                        AppEntity item = (AppEntity) msg.obj;
                        path = item.getName();
                        mScanSize += item.getSize();
                    }
                    mColorView.setPath(path);
                    mColorView.setSize(mScanSize);
                    break;
                // One category's scan finished; arg1 selects the CleanItem that receives its list.
                case 1:
                    mScanCount++;
                    List<AppEntity> data = (List<AppEntity>) msg.obj;
                    mItemArray[msg.arg1].setListData(data);

                    // All four categories have reported: the lists open, progress is pinned at
                    // 100, and the view shows the total of every found entry, selected or not.
                    if (mScanCount == 4) {
                        isScanEnabled = false;
                        openAllListView();
                        mColorView.setProgress(100);
                        mColorView.setPath("");
                        mColorView.complete(getTotalSize(), true);
                        mButton.setText(getString(R.string.quick_cleaning));
                        mButton.setTextColor(0xffffffff);
                        mButton.setBackgroundResource(R.drawable.down_btn_selector);
                    }
                    break;
                // One category's clean finished; its item is returned to the ready state, and
                // isCleanEnabled is cleared so the next message 3 is displayed.
                case 2:
                    mCleanCount++;
                    isCleanEnabled = false;
                    mItemArray[msg.arg1].readyCleanItem();
                    if (mCleanCount == 4) {
                        // After the fourth category the clean time is saved, and the completion
                        // panel is delayed by 2000 ms so the emptied meter stays visible first.
                        MyApplication.mCleanPreference.saveCleanTime(System.currentTimeMillis());
                        mColorView.setProgress(0);
                        mColorView.setSize(0L);
                        //延时显示清理完成
                        mColorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IntervalTimeRubbishManager.getInstance().startTimeInfo();
                                startAnimation();
                            }
                        }, 2000);
                    }
                    break;
                // Per-entry cleaning progress; because isCleanEnabled is set here, only the first
                // such message after a category finishes updates the view.
                case 3:
                    if (!isCleanEnabled) {
                        isCleanEnabled = true;
                        AppEntity item = (AppEntity) msg.obj;
                        mSelectSize -= item.getSize();
                        // Clamped at zero so the size and percentage never go negative if more is
                        // removed than was selected.
                        if (mSelectSize < 0L) {
                            mSelectSize = 0L;
                        }
                        // Remaining selection as a share of all found data; for example, a 10 MB
                        // total with 6 MB selected, after removing a 2 MB entry, gives 4 MB and
                        // 40.
                        mColorView.setProgress((int) (mSelectSize * 100f / getTotalSize()));

                        mColorView.setPath(item.getName());
                        mColorView.setSize(mSelectSize);
                        mColorView.complete(0, false);
                    }
                    break;
            }

        }
    };
    /**
     * Remaining selected bytes during a clean, set by getSelectSize and reduced by message 3.
     */
    private long mSelectSize;
    /**
     * Running total of sizes reported by scan progress messages; it is never reset within this
     * activity.
     */
    long mScanSize = 0L;

    /**
     * Recomputes the selected total and shows it; as a side effect it also overwrites mSelectSize
     * and mCleanedSize.
     */
    public void updateMemorySize() {
        mColorView.setSize(getSelectSize());
    }

    private void openAllListView() {
        for (int i = 0; i < mItemArray.length; i++) {
            mItemArray[i].showListView();
        }
    }

    /**
     * Sums every entry in all four categories, whether selected or not; it is the denominator for
     * the cleaning percentage.
     */
    private long getTotalSize() {
        long totalSize = 0;
        for (int i = 0; i < mItemArray.length; i++) {
            List<AppEntity> mApps = mItemArray[i].getData();
            for (AppEntity app : mApps) {
                totalSize += app.getSize();
            }
        }
        return totalSize;
    }

    /**
     * Adds the sizes of selected entries only; for example, selected entries of 3 MB and 2 MB next
     * to an unselected 4 MB one give 5 MB.
     */
    private long getSelectSize() {// 返回选中需要删除的文件大小
        long selectSize = 0;
        for (int i = 0; i < mItemArray.length; i++) {
            List<AppEntity> mApps = mItemArray[i].getData();
            for (AppEntity appEntity : mApps) {
                if (appEntity.isSelect()) {
                    selectSize += appEntity.getSize();
                }
            }
        }
        mSelectSize = selectSize;
        mCleanedSize = selectSize;
        return selectSize;
    }

    /**
     * Stops at the first selected entry in any category; it returns false when every list is empty
     * or nothing is selected.
     */
    private boolean hasSelection() {// 是否有选中需要删除的Item文件
        for (int i = 0; i < mItemArray.length; i++) {
            List<AppEntity> mAppEntities = mItemArray[i].getData();
            for (AppEntity appEntity : mAppEntities) {
                if (appEntity.isSelect()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startAnimation() {
        // Slides the completion panel up from one screen height below its place to its resting
        // position over one second.
        ObjectAnimator anima = ObjectAnimator.ofFloat(mCleanOKView, "translationY", ScreenUtils.getScreenHeight(this), 0f);
        anima.setDuration(1000);
        anima.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel is made visible and the ad is attached at the start, so both appear
                // during the slide rather than after it.
                mCleanOKView.setVisibility(View.VISIBLE);
                AdView adView = AdvManager.getInstance().getRectAdvView(true);
                if (adView != null) {
                    advLayout.addView(adView);
                    advLayout.setVisibility(View.VISIBLE);
                } else {
                    advLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cleaned amount comes from the snapshot taken when cleaning began, formatted
                // by StorageUtil.
                mCleanOKSize.setText(StorageUtil.convertStorage(mCleanedSize));
                mDeepClean.setVisibility(View.GONE);
            }
        });
        anima.start();
    }


}
