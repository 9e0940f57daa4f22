/*
 * Shows and edits the mobile-data plan settings: carrier name, plan size, data used so far and the
 * monthly account day. On create, initData refreshes the traffic model, reads this month's totals
 * into traffic and, when no carrier name is saved yet, derives one from the SIM operator code.
 * initView then builds four rows from the parallel layouts and strings arrays and fills them from
 * MyApplication.mCleanPreference. Tapping a row opens a DialogISPOrSettlement whose confirm
 * callback checks the entry, updates that row's text and saves the value to the same preferences.
 * Both the header back button and the system back key finish with RESULT_OK.
 */
package com.prisario.cleanmaster.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.cleanmaster.database.DBHandler;
import com.prisario.cleanmaster.model.TrafficModel;
import com.prisario.cleanmaster.ui.dialog.DialogISPOrSettlement;
import com.prisario.cleanmaster.ui.dialog.DialogWeek;
import com.prisario.cleanmaster.util.StorageUtil;

import java.util.Calendar;
import java.util.Locale;

public class FlowSettingActivity extends ActivityBase implements View.OnClickListener {
    /**
     * One message view per row, indexed like layouts: 0 carrier, 1 plan size, 2 used traffic, 3
     * account day; the dialog callback writes back through these same indices.
     */
    private TextView[] texts;
    /**
     * Month totals from DBHandler; only traffic[0] is read here, as a byte count, since it is
     * divided by 1024 twice to give MB.
     */
    private long[] traffic;
    private String ispName;
    /**
     * Index into sizes whose value equals the saved total flow, or -1 when none matches; passed to
     * DialogWeek as the preselected entry.
     */
    private int selecteId = -1;
    /**
     * Preset plan sizes in bytes, e.g. 50 * 1024 * 1024 = 52428800 for the first entry.
     */
    private final long[] sizes = {50 * 1024 * 1024, 100 * 1024 * 1024, 300 * 1024 * 1024, 500 * 1024 * 1024};
    /**
     * layouts and strings are parallel: row i takes its view from layouts[i] and its label from
     * strings[i], so both arrays must keep the same length and order.
     */
    private final int[] layouts = {R.id.operator_information_layout, R.id.flow_set_layout, R.id.already_used_traffic_layout, R.id.account_day_layout};
    private final int[] strings = {R.string.operator_information, R.string.flow_set, R.string.already_used_traffic, R.string.account_day};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_setting);
        initView();
    }

    private void initView() {
        findViewById(R.id.package_setting_back).setOnClickListener(this);
        texts = new TextView[layouts.length];
        // Every row layout contains the same item ids, so they are looked up inside the row view
        // rather than the activity; the row's listener carries its index i.
        for (int i = 0; i < layouts.length; i++) {
            View view = findViewById(layouts[i]);
            LinearLayout line = (LinearLayout) view.findViewById(R.id.package_item_view);
            TextView name = (TextView) view.findViewById(R.id.package_item_name);
            TextView message = (TextView) view.findViewById(R.id.package_item_message);
            name.setText(strings[i]);
            texts[i] = message;
            line.setOnClickListener(new MyOnClickListener(i));
        }
        // Must run before the carrier check below, because it is what sets ispName when no name is
        // saved yet.
        initData();
        // With no saved name the detected one is shown and also persisted, so detection only
        // decides the name until a name exists in preferences.
        if (MyApplication.mCleanPreference.getInformation().equals("")) {
            texts[0].setText(ispName);
            MyApplication.mCleanPreference.saveInformation(ispName);
        } else {
            texts[0].setText(MyApplication.mCleanPreference.getInformation());
        }
        texts[1].setText(getString(R.string.total_flow, StorageUtil.convertStorageMB(MyApplication.mCleanPreference.getTotalFlow())));
        // A zero baseline means used traffic was never entered, so the saved MB value is shown as
        // is. Otherwise traffic since the entry is added: traffic[0] = 314572800, baseline
        // 209715200 and saved 50 give 104857600 / 1024 / 1024 + 50 = 150 MB; integer division
        // drops any partial MB.
        if (MyApplication.mCleanPreference.getTrafficBaseline() == 0) {
            texts[2].setText(StorageUtil.convertStorageMB(MyApplication.mCleanPreference.getUsedTraffic()));
        } else {
            texts[2].setText(StorageUtil.convertStorageMB(((traffic[0] - MyApplication.mCleanPreference.getTrafficBaseline()) / 1024 / 1024)
                    + MyApplication.mCleanPreference.getUsedTraffic()));
        }
        // Appending "" turns the int into text; setText with a bare int would look it up as a
        // resource id.
        texts[3].setText(MyApplication.mCleanPreference.getAccountDay() + "");
    }

    private void initData() {
        // Runs before the month query so the query sees the model's update.
        TrafficModel.getInstance().updateTraffic(false);
        traffic = DBHandler.getInstance().queryTrafficOfMonth();
        TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();
        // The SIM code is only examined when no carrier name is saved; otherwise ispName stays
        // null and initView shows the saved name instead.
        if (MyApplication.mCleanPreference.getInformation().equals("")) {
            // An empty operator code and any code not listed below both give the unknown label;
            // each listed code maps to one of three carrier name strings.
            if ("".equals(operator)) {
                ispName = getString(R.string.unknown);
            } else {
                if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                    ispName = getString(R.string.china_mobile);
                } else if (operator.equals("46001")) {
                    ispName = getString(R.string.china_unicom);
                } else if (operator.equals("46003")) {
                    ispName = getString(R.string.china_telecom);
                } else {
                    ispName = getString(R.string.unknown);
                }
            }
        }
        // sizes holds distinct values, so at most one index matches; with no match selecteId keeps
        // -1.
        for (int i = 0; i < sizes.length; i++) {
            if (MyApplication.mCleanPreference.getTotalFlow() == sizes[i]) {
                selecteId = i;
            }
        }
    }

    class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        /**
         * Row order and dialog type order differ: row 1 (plan size) opens type 3 and row 3
         * (account day) opens type 1, matching the texts index each type's callback writes.
         */
        public void onClick(View v) {
            // dialog types: 0 operator, 1 account day, 2 used traffic, 3 total flow
            switch (position) {
                case 0:
                    showEditDialog(0);
                    break;
                case 1:
                    showEditDialog(3);
                    break;
                case 2:
                    showEditDialog(2);
                    break;
                case 3:
                    showEditDialog(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered only on the header back button; the rows use MyOnClickListener.
     */
    @Override
    public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Prefills the dialog's hint with the current value for the type and saves the entered text on
     * confirm. The dialog is dismissed on every callback, confirmed or not, and null or empty text
     * changes nothing.
     */
    private void showEditDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        DialogISPOrSettlement view = new DialogISPOrSettlement(this, type);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        switch (type) {
            case 1:
                view.setHintText(MyApplication.mCleanPreference.getAccountDay() + "");
                break;
            case 0:
                view.setHintText(MyApplication.mCleanPreference.getInformation());
                break;
            case 2:
                if (MyApplication.mCleanPreference.getTrafficBaseline() == 0) {
                    view.setHintText(MyApplication.mCleanPreference.getUsedTraffic() + "");
                } else {
                    // Same formula as the used-traffic row in initView, so the hint matches the
                    // number shown.
                    view.setHintText(((traffic[0] - MyApplication.mCleanPreference.getTrafficBaseline()) / 1024 / 1024)
                            + MyApplication.mCleanPreference.getUsedTraffic() + "");
                }
                break;
            case 3:
                view.setHintText(MyApplication.mCleanPreference.getTotalFlow() + "");
                break;
            default:
                break;
        }
        view.setISPOrSettlementClickListener(new DialogISPOrSettlement.OnISPOrSettlementClickListener() {

            @Override
            public void onClick(boolean click, String text) {
                dialog.dismiss();
                if (click && type == 0) {
                    if (text != null && !"".equals(text)) {
                        ispName = text;
                        texts[0].setText(ispName);
                        MyApplication.mCleanPreference.saveInformation(ispName);
                    }
                } else if (click && type == 1) {
                    if (text != null && !"".equals(text)) {
                        String date = text;
                        // The entered day is only accepted if it does not exceed the length of the
                        // current month: in a 30-day month "31" shows the error toast and nothing
                        // is saved.
                        Calendar ca = Calendar.getInstance(Locale.CHINA);
                        int maxDate = ca.getActualMaximum(Calendar.DATE);
                        if (Integer.parseInt(date) <= maxDate) {
                            texts[3].setText(date);
                            MyApplication.mCleanPreference.saveAccountDay(Integer.parseInt(date));
                        } else {
                            Toast.makeText(FlowSettingActivity.this, getString(R.string.enter_date_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (click && type == 2) {
                    if (text != null && !"".equals(text)) {
                        texts[2].setText(StorageUtil.convertStorageMB(Integer.parseInt(text)));
                        // Saving the current byte count as the new baseline means later reads show
                        // the entered MB plus only traffic counted after this moment.
                        MyApplication.mCleanPreference.saveTrafficBaseline(traffic[0]);
                        MyApplication.mCleanPreference.saveUsedTraffic(Integer.parseInt(text));
                    }
                } else if (click && type == 3) {
                    if (text != null && !"".equals(text)) {
                        texts[1].setText(getString(R.string.total_flow, StorageUtil.convertStorageMB(Integer.parseInt(text))));
                        // The entered number is stored as typed and displayed through
                        // convertStorageMB.
                        MyApplication.mCleanPreference.saveTotalFlow(Integer.parseInt(text));
                    }
                }
            }
        });
        dialog.show();
    }

    @SuppressWarnings("unused")
    private void setStartEndTime(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        DialogWeek view = new DialogWeek(this, type, selecteId);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.setOnWeekSelectListener(new DialogWeek.OnWeekSelectListener() {

            @Override
            public void onWeekSelected(int index, String str) {
                selecteId = index;
                texts[1].setText(getString(R.string.total_flow, str));
                MyApplication.mCleanPreference.saveTotalFlow(sizes[index]);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK just like the header back button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
