/*
 * Filters the installed apps by name as the user types, and toggles an app's lock when its result
 * is tapped. mTotalList holds a copy of AppWrapper's installed list, and mList holds the current
 * matches that the adapter shows. text keeps the last normalised query, so onAppListChanged can
 * reapply it after the app list reloads or a lock changes.
 */
package com.prisario.applocked.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.adapter.SearchAdapter;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.applocked.mode.AppWrapper;
import com.prisario.applocked.mode.service.LockService;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.applocked.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索Activity
 */
public class SearchActivity extends ActivityBase implements TextWatcher, AdapterView.OnItemClickListener, AppWrapper.AppObserver, CustomEditText.OnCancelClickListener {

	private CustomEditText mEditText;
	private ListView mListView;
	private LinearLayout mEmptyLayout;

	private SearchAdapter mAdapter;
	/**
	 * Last query, trimmed and lower-cased by onTextChanged.
	 */
	private String text = "";

	private final List<AppEntity> mTotalList = new ArrayList<AppEntity>();
	/**
	 * Shared with SearchAdapter, so it is changed in place and then followed by
	 * notifyDataSetChanged.
	 */
	private final List<AppEntity> mList = new ArrayList<AppEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applocked_search);
		LockService.mCurrentAppLockerCount++;
		initView();
	}

	private void initView() {
		mEditText = (CustomEditText) findViewById(R.id.applocked_search_edittext);
		int size = AppLockedUtil.dp2px(this, 25);
		Drawable drawable = getResources().getDrawable(R.drawable.search_cancel);
		// setCompoundDrawables uses the drawable's bounds as given, so the cancel icon is first
		// sized to a 25dp square.
		drawable.setBounds(0, 0, size, size);
		mEditText.setCompoundDrawables(null, null, drawable, null);
		mEditText.addTextChangedListener(this);
		mEditText.setOnCancelClickListener(this);

		mListView = (ListView) findViewById(R.id.applocked_search_listview);
		mListView.setOnItemClickListener(this);
		mAdapter = new SearchAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		mEmptyLayout = (LinearLayout) findViewById(R.id.applocked_search_empty);

		// If the list is not loaded yet, results appear when the onAppListChanged callback
		// arrives.
		if (AppWrapper.getInstance().hasLoaded) {
			onAppListChanged();
		}
	}

	@Override
	public void onAppListChanged() {
		mTotalList.clear();
		mTotalList.addAll(AppWrapper.getInstance().getInstalledList());
		onTextChanged(text == null ? "" : text, 0, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList, the adapter's data.
		AppEntity ent = mList.get(position);
		ent.setLocked(!ent.isLocked());
		if (ent.isLocked()) {
			// A locked app gets the current time; an unlocked one is reset to 0.
			ent.setTime(System.currentTimeMillis());
			AppWrapper.getInstance().addLockedAppList(ent);
		} else {
			ent.setTime(0l);
			AppWrapper.getInstance().removeLockedAppList(ent);
		}
		// Reloads and refilters so the results show the new lock state.
		onAppListChanged();
	}

	@Override
	protected boolean isRequestAppWrapperObserver() {
		return true;
	}

	@Override
	public void onCancelClicked(boolean isFinished) {
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before either closing the screen or clearing the query. Clearing
		// triggers onTextChanged with an empty string.
		inputmanger.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		if (isFinished) {
			finish();
		} else {
			mEditText.setText("");
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null) {
			// For example, input ' Map ' becomes 'map' and matches a name such as 'Maps',
			// case-insensitively.
			text = s.toString().trim().toLowerCase();
			mList.clear();
			// An empty query shows no results and no empty-state view.
			if (text == null || "".equals(text)) {
				mEmptyLayout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				return;
			}
			for (AppEntity ae : mTotalList) {
				if (ae.getName() != null && (ae.getName().toLowerCase().contains(text) || ae.getName().toLowerCase().contains(text))) {
					mList.add(ae);
				}
			}
			// When nothing matches, the list is swapped for the empty-state layout.
			if (mList.size() == 0) {
				mEmptyLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LockService.mCurrentAppLockerCount--;
	}

}
