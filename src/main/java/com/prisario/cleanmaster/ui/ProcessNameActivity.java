/*
 * Lets the user mark apps on either a process whitelist or a cache whitelist, chosen by the "type"
 * extra. On create, a LoadDataTask loads the app list from ApkManage behind a progress dialog. It
 * sets each entry's flag from the stored list for that type and hands the list to NameListAdapter.
 * Leaving through the back view or the back key rebuilds and saves the stored list from the flags,
 * then returns the saved count as "number" with RESULT_OK.
 */
package com.prisario.cleanmaster.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.cleanmaster.adapter.NameListAdapter;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.util.ApkManage;
import com.prisario.cleanmaster.util.TextUtil;
import com.lb.library.progress.CommenProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ProcessNameActivity extends ActivityBase implements View.OnClickListener {
	/**
	 * Values of the "type" extra; any value other than TYPE_PROCESS is handled as the cache list.
	 */
	public static final int TYPE_PROCESS = 0;
	public static final int TYPE_CACHE = 1;
	private int type;
	private ListView mListView;
	private NameListAdapter mAdapter;
	private List<AppEntity> mList = new ArrayList<AppEntity>();
	private List<String> selectedNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_list);
		type = getIntent().getIntExtra("type", TYPE_PROCESS);
		initView();
		new LoadDataTask().execute();
	}

	private void initView() {
		findViewById(R.id.process_back).setOnClickListener(this);
		((TextView) findViewById(R.id.process_title)).setText(getString(type == TYPE_PROCESS ? R.string.process_list : R.string.cache_list));

		mListView = (ListView) findViewById(R.id.process_listView);
		// The adapter starts in process mode; onPostExecute passes the list's type when the data
		// arrives.
		mAdapter = new NameListAdapter(this, mList, TYPE_PROCESS);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered here, so a click saves and returns the same result as
		// the back key.
		saveList();
		Intent intent = new Intent();
		intent.putExtra("number", selectedNames.size());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Flags are only ever set here, never cleared, so this expects freshly loaded entries. Null or
	 * empty input is returned unchanged, and a name saved twice just sets the same flag again. The
	 * list is changed in place and also returned.
	 */
	public List<AppEntity> updateData(List<AppEntity> list) {
		if (list == null || list.size() == 0) {
			return list;
		}
		// Marks every entry whose package name is in the saved list. The process list uses the process
		// whitelist flag and the cache list uses the cache whitelist flag.
		if (type == TYPE_PROCESS) {
			List<String> strings = TextUtil.getListString(MyApplication.mCleanPreference.getProcessList());
			for (String str : strings) {
				for (AppEntity ent : list) {
					if (str.equals(ent.getPackName())) {
						ent.setProcessWhitelisted(true);
					}
				}
			}
		} else {
			List<String> strings = TextUtil.getListString(MyApplication.mCleanPreference.getCacheList());
			for (String str : strings) {
				for (AppEntity ent : list) {
					if (str.equals(ent.getPackName())) {
						ent.setCacheWhitelisted(true);
					}
				}
			}
		}
		return list;
	}

	@Override
	public void onBackPressed() {
		saveList();
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		Intent intent = new Intent();
		intent.putExtra("number", selectedNames.size());
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * Rebuilds the saved list from the current flags and overwrites the stored preference. selectedNames
	 * then holds the count returned as "number".
	 */
	private void saveList() {
		// Cleared first so repeated saves don't pile up names; the saved order follows mList.
		selectedNames.clear();
		if (type == TYPE_PROCESS) {
			for (AppEntity ent : mList) {
				if (ent.isProcessWhitelisted())
					selectedNames.add(ent.getPackName());
			}
			MyApplication.mCleanPreference.saveProcessList(TextUtil.listToString(selectedNames));
		} else {
			for (AppEntity ent : mList) {
				if (ent.isCacheWhitelisted())
					selectedNames.add(ent.getPackName());
			}
			MyApplication.mCleanPreference.saveCacheList(TextUtil.listToString(selectedNames));

		}
	}

	class LoadDataTask extends AsyncTask<Void, Void, List<AppEntity>> {

		@Override
		protected void onPreExecute() {
			CommenProgressDialog.showProgressDialog(ProcessNameActivity.this, getString(R.string.being_loaded));
		}

		@Override
		protected List<AppEntity> doInBackground(Void... params) {
			return ApkManage.getAllAppInfoList(ProcessNameActivity.this);
		}

		@Override
		protected void onPostExecute(List<AppEntity> result) {
			CommenProgressDialog.dismissDialogInActivity(ProcessNameActivity.this);
			mList.clear();
			mList.addAll(result);
			// A type other than TYPE_PROCESS is passed to the adapter as TYPE_CACHE.
			if (type == TYPE_PROCESS) {
				mAdapter.refreshData(updateData(mList), type);
			} else {
				mAdapter.refreshData(updateData(mList), TYPE_CACHE);
			}
		}

	}
}
