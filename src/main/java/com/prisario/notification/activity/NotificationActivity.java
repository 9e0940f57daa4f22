/*
 * Lists captured notifications and lets the user open the app that posted each one. The activity
 * registers itself with the NotificationWrapper singleton in onCreate and unregisters in
 * onDestroy. Each change reported through onNotificationListChanged starts a background task that
 * queries the wrapper and replaces the list shown. Tapping a row removes that notification from
 * the wrapper and launches the app that posted it.
 */
package com.prisario.notification.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.notification.adapter.NotificationAdapter;
import com.prisario.notification.entity.NotificationEntity;
import com.prisario.notification.mode.NotificationWrapper;
import com.lb.library.progress.CommenProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, NotificationWrapper.NotificationObserver{

	private LinearLayout mEmptyView;
	private ListView mListView;
	
	private List<NotificationEntity> mList = new ArrayList<NotificationEntity>();
	private NotificationAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_main);
		// The observer is registered before the first load, so changes reported during startup
		// also trigger a reload. It must be removed in onDestroy, or the wrapper keeps a reference
		// to a finished activity.
		NotificationWrapper.getInstance().addObserver(this);
		initView();
		// There is no separate first load: the initial list is fetched by the same path as later
		// change notifications.
		onNotificationListChanged();
	}
	
	private void initView() {
		findViewById(R.id.notification_back).setOnClickListener(this);
		findViewById(R.id.notification_setting).setOnClickListener(this);
		mEmptyView = (LinearLayout) findViewById(R.id.notification_empty);
		mListView = (ListView) findViewById(R.id.notification_listView);
		mListView.setOnItemClickListener(this);
		mAdapter = new NotificationAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onNotificationListChanged() {
		new LoadNotificationTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.notification_back:
			finish();
			break;
			
		case R.id.notification_setting:
			startActivity(new Intent(this, NotificationSettingActivity.class));
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tap uses mList, so rows must stay in the same order as this list, which the adapter
		// is given.
		NotificationEntity ent = mList.get(position);
		NotificationWrapper.getInstance().removeNotificationList(ent);
		// getLaunchIntentForPackage can return null, for example for an app with no launcher
		// entry, and then nothing is started.
		Intent intent = getPackageManager().getLaunchIntentForPackage(ent.packageName);
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotificationWrapper.getInstance().removeObserver(this);
	}
	
	
	/**
	 * Runs the query off the main thread and shows a progress dialog for the whole load. Each
	 * change starts a new task, so several loads can overlap.
	 */
	class LoadNotificationTask extends AsyncTask<String, String, List<NotificationEntity>> {
		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(NotificationActivity.this, getString(R.string.being_loaded));
		}
		@Override
		protected List<NotificationEntity> doInBackground(String... params) {
			return NotificationWrapper.getInstance().queryNotificationList();
		}
		@Override
		protected void onPostExecute(List<NotificationEntity> result) {
			CommenProgressDialog.dismissDialogInActivity(NotificationActivity.this);
			// The list is refilled in place rather than replaced, because the adapter was built on
			// this same list object.
			mList.clear();
			mList.addAll(result);
			mAdapter.refreshData(mList);
			
			// The empty view and the list are shown one at a time, depending on whether the
			// adapter has any rows.
			if(mAdapter.getCount() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}
}
