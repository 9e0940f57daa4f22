/*
 * Lists recorded intruder alerts from the database through IntrudeAlertAdapter and shows an empty
 * placeholder when there are none. A delete icon switches the adapter into delete mode, and the
 * back key leaves that mode before it closes the screen. Tapping an alert outside delete mode
 * opens its details and updates that row through the adapter. LockService.mCurrentAppLockerCount
 * is raised in onCreate and lowered in onDestroy, so the counter is affected only while this
 * screen exists.
 */
package com.prisario.applocked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.adapter.IntrudeAlertAdapter;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AlertEntity;
import com.prisario.applocked.mode.service.LockService;

/**
 * 入侵者告警
 */
public class ActivityIntrudeAlert extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mTitle;
    private ImageView mDelete;
    private LinearLayout mEmpty;
    private ListView mListView;
    private IntrudeAlertAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocked_intrude_alert);
        // Paired with the decrement in onDestroy; both must stay in place to keep the shared
        // counter balanced.
        LockService.mCurrentAppLockerCount++;
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.applocked_alert_title);
        mDelete = (ImageView) findViewById(R.id.applocked_alert_delete);
        mDelete.setOnClickListener(this);

        mEmpty = (LinearLayout) findViewById(R.id.applocked_alert_empty);
        mListView = (ListView) findViewById(R.id.applocked_alert_listview);
        // Alerts are queried once, when the screen is created.
        mAdapter = new IntrudeAlertAdapter(ActivityIntrudeAlert.this, DBHandlerAppLocked.getInstance().queryIntrudeAlert());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(ActivityIntrudeAlert.this);

        setEmptyViewVisible();
    }

    /**
     * The delete icon appears only when there are alerts and delete mode is off, and showing it
     * also marks the alerts as read in the preferences.
     */
    private void setEmptyViewVisible() {
        boolean show = mAdapter.isEmpty();
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
        if (!show && !mAdapter.isDeleteModel()) {
            mDelete.setVisibility(View.VISIBLE);
            MyApplication.mPreference.setHasReadAlertValue(true);
        } else {
            mDelete.setVisibility(View.GONE);
        }
        mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applocked_alert_delete:
                setDeleteModel(true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!mAdapter.isDeleteModel()) {
            Intent intent = new Intent();
            intent.setClass(ActivityIntrudeAlert.this, ActivityIntrudeAlertInfo.class);
            AlertEntity entity = mAdapter.getItem(position);
            // These extra keys must match the ones ActivityIntrudeAlertInfo reads.
            intent.putExtra("path", entity.getPath());
            intent.putExtra("timeStr", entity.getTimeStr());
            startActivity(intent);

            mAdapter.updateIntrudeAlert(position);
        }
    }

    public void setDeleteModel(boolean isDeleteModel) {
        mDelete.setVisibility(isDeleteModel ? View.GONE : View.VISIBLE);
        mTitle.setText(isDeleteModel ? getString(R.string.remove_alert) : getString(R.string.intrude_alert));
        mAdapter.setDeleteModel(isDeleteModel);
    }

    @Override
    public void onBackPressed() {
        // Back leaves delete mode first if alerts remain; otherwise it closes the screen.
        if (!mAdapter.isEmpty() && mAdapter.isDeleteModel()) {
            setDeleteModel(false);
        } else {
            finish();
        }
    }

    public void deleteIntrudeAlert(int position) {
        // Visibility is recalculated after each removal, so deleting the last alert shows the
        // empty placeholder.
        mAdapter.deleteIntrudeAlert(position);
        setEmptyViewVisible();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockService.mCurrentAppLockerCount--;
    }
}
