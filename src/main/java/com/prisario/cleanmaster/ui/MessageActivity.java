/*
 * Settings screen for the reminders that MainActivity checks at start: three on/off switches, plus
 * two rows that choose the reminder interval in days and the free-space threshold. Every toggle
 * writes straight to the shared clean preference and swaps the switch image for a tinted variant
 * chosen by the current skin color. Each choice row opens a DialogWeek list. A pick stores the day
 * count or byte size, updates the row label and resets the saved clean time.
 */
package com.prisario.cleanmaster.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.ui.dialog.DialogWeek;
import com.prisario.cleanmaster.util.StorageUtil;

public class MessageActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Tinted "on" switch images, indexed by colorIndex, which is the position of the current color
     * in the skin palette.
     */
    private final int[] switchs = {R.drawable.switch_01, R.drawable.switch_02, R.drawable.switch_03, R.drawable.switch_04, R.drawable.switch_05, R.drawable.switch_06};
    private final int[] strings = {R.string.every_few_days0, R.string.every_few_days1, R.string.every_few_days2, R.string.every_few_days3};
    /**
     * Byte thresholds shown by the size row; 50 × 1024 × 1024 = 52,428,800 and 500 × 1024 × 1024 =
     * 524,288,000, both within int range before widening to long.
     */
    private final long[] sizes = {50 * 1024 * 1024, 100 * 1024 * 1024, 300 * 1024 * 1024, 500 * 1024 * 1024};
    private int colorIndex;
    private ImageView mClean;
    private ImageView mReminder;
    private ImageView mResidue;
    private TextView mDayText;
    private TextView mSizeText;
    private int dayIndex = 0;
    private int sizeIndex = 0;
    /**
     * Day counts that parallel the strings labels, so index i in one table matches index i in the
     * other.
     */
    private int[] day = {1, 3, 7, 15};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        int[] skin = ColorManager.getInstance().getSkinColor(this);
        // Finds the current color's place in the palette. If no entry matches, colorIndex stays 0
        // and the first tinted switch is used.
        for (int i = 0; i < skin.length; i++) {
            if (skin[i] == ColorManager.getInstance().getCurrentColor()) {
                colorIndex = i;
                break;
            }
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.message_back).setOnClickListener(this);
        findViewById(R.id.reminder_interval_layout).setOnClickListener(this);
        findViewById(R.id.reminder_size_layout).setOnClickListener(this);
        mClean = (ImageView) findViewById(R.id.garbage_cleaning_tips);
        mReminder = (ImageView) findViewById(R.id.space_insufficient_reminder_image);
        mResidue = (ImageView) findViewById(R.id.uninstall_residue_alert_image);
        mDayText = (TextView) findViewById(R.id.interval_time);
        mSizeText = (TextView) findViewById(R.id.reminder_size_value);

        mClean.setOnClickListener(this);
        mReminder.setOnClickListener(this);
        mResidue.setOnClickListener(this);
        if (MyApplication.mCleanPreference.getIsTips()) {
            mClean.setImageResource(switchs[colorIndex]);
        } else {
            mClean.setImageResource(R.drawable.switch_default);
        }
        if (MyApplication.mCleanPreference.getSpaceCrunch()) {
            mReminder.setImageResource(switchs[colorIndex]);
        } else {
            mReminder.setImageResource(R.drawable.switch_default);
        }
        if (MyApplication.mCleanPreference.getUnloadingResidue()) {
            mResidue.setImageResource(switchs[colorIndex]);
        } else {
            mResidue.setImageResource(R.drawable.switch_default);
        }
        // A stored interval that is not one of 1, 3, 7 or 15 leaves dayIndex at 0, so the row
        // shows the first label.
        for (int i = 0; i < day.length; i++) {
            if (MyApplication.mCleanPreference.getInterval() == day[i]) {
                dayIndex = i;
                break;
            }
        }
        mDayText.setText(getString(strings[dayIndex]));

        // The match is exact on the long value; a threshold not in sizes leaves sizeIndex at 0 and
        // shows 50 MB.
        for (int i = 0; i < sizes.length; i++) {
            if (MyApplication.mCleanPreference.getSizeReminder() == sizes[i]) {
                sizeIndex = i;
                break;
            }
        }
        mSizeText.setText(StorageUtil.convertStorage(sizes[sizeIndex]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.message_back:
            finish();
            break;
        case R.id.garbage_cleaning_tips:
            if (MyApplication.mCleanPreference.getIsTips()) {
                MyApplication.mCleanPreference.saveIsTips(false);
                mClean.setImageResource(R.drawable.switch_default);
            } else {
                // Turning the tip on stamps the current time first, so MainActivity's reminder
                // counts the interval from this moment rather than from an older clean.
                MyApplication.mCleanPreference.saveCleanTime(System.currentTimeMillis());
                MyApplication.mCleanPreference.saveIsTips(true);
                mClean.setImageResource(switchs[colorIndex]);
            }
            break;
        case R.id.reminder_interval_layout:
            setStartEndTime(0);
            break;
        case R.id.reminder_size_layout:
            setStartEndTime(1);
            break;
        case R.id.space_insufficient_reminder_image:
            if (MyApplication.mCleanPreference.getSpaceCrunch()) {
                MyApplication.mCleanPreference.saveSpaceCrunch(false);
                mReminder.setImageResource(R.drawable.switch_default);
            } else {
                MyApplication.mCleanPreference.saveSpaceCrunch(true);
                mReminder.setImageResource(switchs[colorIndex]);
            }
            break;
        case R.id.uninstall_residue_alert_image:
            if (MyApplication.mCleanPreference.getUnloadingResidue()) {
                MyApplication.mCleanPreference.saveUnloadingResidue(false);
                mResidue.setImageResource(R.drawable.switch_default);
            } else {
                MyApplication.mCleanPreference.saveUnloadingResidue(true);
                mResidue.setImageResource(switchs[colorIndex]);
            }
            break;
        default:
            break;
        }
    }

    @SuppressLint("NewApi")
    private void setStartEndTime(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        final DialogWeek view = new DialogWeek(this, type, (type == 0 ? dayIndex : sizeIndex));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.setOnWeekSelectListener(new DialogWeek.OnWeekSelectListener() {
            @Override
            public void onWeekSelected(int which, String str) {
                if (type == 0) {
                    // which is used directly as an index into day or sizes, so the dialog's
                    // choices must line up with those tables.
                    dayIndex = which;
                    mDayText.setText(str);
                    MyApplication.mCleanPreference.saveInterval(day[which]);
                } else {
                    sizeIndex = which;
                    mSizeText.setText(str);
                    MyApplication.mCleanPreference.saveSizeReminder(sizes[which]);
                }
                // Any new choice restarts the reminder interval from now, the same as turning the
                // tip on.
                MyApplication.mCleanPreference.saveCleanTime(System.currentTimeMillis());
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
