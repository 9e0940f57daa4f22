/*
 * Manages the screen where the user switches notification interception on or off and picks which
 * installed apps are intercepted. The switch state is kept in MyApplication.mPreference, and
 * onStart forces it off whenever the system has not granted notification access. A cover view is
 * shown over the app list while interception is off. Checking or unchecking an app writes it to or
 * removes it from NotificationDBManager right away. The background load merges the installed apps
 * with the stored ones and deletes stored entries whose app was not found.
 */
package com.prisario.notification.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.notification.adapter.NotificationSettingAdapter;
import com.prisario.notification.database.NotificationDBManager;
import com.prisario.notification.entity.AppEntity;
import com.prisario.notification.util.Util;
import com.lb.library.progress.CommenProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationSettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private ImageView mSwitch;
	private View mCoverView;
	private ListView mListView;
	
	private List<AppEntity> mList = new ArrayList<AppEntity>();
	private NotificationSettingAdapter mAdapter;
	
	/**
	 * Mirrors the switch shown on screen, and is written to the preference each time it changes.
	 */
	private boolean isEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_setting);
		initView();
		new LoadInstallAppTask().execute();
	}
	
	private void initView() {
		findViewById(R.id.notification_setting_back).setOnClickListener(this);
		mSwitch = (ImageView) findViewById(R.id.notification_setting_switch);
		mSwitch.setOnClickListener(this);
		
		mCoverView = findViewById(R.id.notification_setting_cover);
		mListView = (ListView) findViewById(R.id.notification_setting_listView);
		mListView.setOnItemClickListener(this);
		mAdapter = new NotificationSettingAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again after the user returns from the system access settings, so the switch
		// picks up any change to the access grant. Without access, the stored preference is reset
		// to false.
		if(!Util.isNotificationEnabled(this)) {
			isEnabled = false;
			mSwitch.setImageResource(R.drawable.switch_default);
			mCoverView.setVisibility(View.VISIBLE);
			MyApplication.mPreference.setNotificationDisturbValue(isEnabled);
		} else {
			isEnabled = MyApplication.mPreference.getNotificationDisturbValue();
			if(isEnabled) {
				mSwitch.setImageResource(R.drawable.notification_switch_pressed);
				mCoverView.setVisibility(View.GONE);
			} else {
				mSwitch.setImageResource(R.drawable.switch_default);
				mCoverView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notification_setting_back:
			finish();
			break;

		case R.id.notification_setting_switch:
			
				// Turning the switch on updates the UI first and only then opens the system access
				// screen if access is missing. If the user does not grant it, the next onStart
				// turns the switch off again.
				if(!isEnabled) {
					isEnabled = true;
					mSwitch.setImageResource(R.drawable.notification_switch_pressed);
					mCoverView.setVisibility(View.GONE);
					if(!Util.isNotificationEnabled(this)) {
						Util.openNotificationAccess(this);
					}
					
				} else {
					isEnabled = false;
					mSwitch.setImageResource(R.drawable.switch_default);
					mCoverView.setVisibility(View.VISIBLE);
			}
				
				MyApplication.mPreference.setNotificationDisturbValue(isEnabled);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The stored time is the moment the app was checked. Unchecked apps get 0, which places
		// them after all checked apps when the list is next sorted by time.
		AppEntity ent = mList.get(position);
		ent.isChecked = !ent.isChecked;
		if(ent.isChecked) {
			ent.time = System.currentTimeMillis();
			NotificationDBManager.getInstance().insertInterceptApp(ent);
		} else {
			ent.time = 0;
			NotificationDBManager.getInstance().deleteInterceptApp(ent);
		}
		// Only the tapped row is redrawn, without notifying the adapter of a full data change.
		refreshItemView(position);
	}
	
	/**
	 * Refreshes the row at the given position if it is currently on screen.
	 */
	private void refreshItemView(int position) {
        // getChildAt takes an index among the visible rows, so the adapter position is shifted by
        // the first visible position. Rows above the visible range are skipped.
        int visiblePosition = mListView.getFirstVisiblePosition();
        if(position - visiblePosition >= 0) {
            View view = mListView.getChildAt(position - visiblePosition);
            mAdapter.refreshItemView(view, position);
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	class LoadInstallAppTask extends AsyncTask<String, String, List<AppEntity>> {
		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(NotificationSettingActivity.this, getString(R.string.being_loaded));
		}
		@Override
		protected List<AppEntity> doInBackground(String... params) {
			// The database query runs on the background thread together with listing the installed
			// apps.
			List<AppEntity> list = Util.getInstalledApps(NotificationSettingActivity.this);
			List<AppEntity> interceptInfos = NotificationDBManager.getInstance().queryInterceptAppList();
			// mark installed apps that are intercepted
			for(AppEntity app : list) {
				// indexOf matches through AppEntity's equals. A match copies the stored check
				// state and time onto the installed entry and flags the stored entry as found.
				int index = interceptInfos.indexOf(app);
				if(index != -1) {
					app.isChecked = true;
					app.time = interceptInfos.get(index).time;
					interceptInfos.get(index).isChecked = true;
				}
			}
			// drop stored entries of apps that are no longer installed
			for(AppEntity intercepted : interceptInfos) {
				// Stored entries that were never flagged belong to apps absent from the installed
				// list, and are deleted.
				if(!intercepted.isChecked) {
					NotificationDBManager.getInstance().deleteInterceptApp(intercepted);
				}
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<AppEntity> result) {
			CommenProgressDialog.dismissDialogInActivity(NotificationSettingActivity.this);
			// An empty or null result leaves the current list and adapter unchanged.
			if(result != null && !result.isEmpty()) {
				mList.clear();
				mList.addAll(result);
				Collections.sort(mList, new Comparator<AppEntity>() {
					@Override
					public int compare(AppEntity lhs, AppEntity rhs) {
						// Checked maps to -1 and unchecked to 1, so the difference is -2, 0 or 2
						// and checked apps sort first.
						return (lhs.isChecked ? -1 : 1) - (rhs.isChecked ? -1 : 1);
					}
				});
				// Collections.sort is stable, so apps with equal time keep the checked-first order
				// from the previous sort. Later times come first, so unchecked apps (time 0) stay last.
				Collections.sort(mList, new Comparator<AppEntity>() {
					@Override
					public int compare(AppEntity lhs, AppEntity rhs) {
						return lhs.time > rhs.time ? -1 : (lhs.time == rhs.time ? 0 : 1);
					}
				});
				mAdapter.refreshData(mList);
			}
		}
	}
}
