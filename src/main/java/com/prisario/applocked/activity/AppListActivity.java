/*
 * Main lock list screen. Apps from AppWrapper are split into a recommended group, drawn by hand
 * into a LinearLayout, and the rest, shown in a ListView through AppListAdapter. Tapping a row
 * flips its lock state, stamps or clears its time, and adds it to or removes it from AppWrapper's
 * locked list. onAppListChanged, the AppWrapper.AppObserver callback, rebuilds both groups with
 * locked apps first, except right after a tap, when isRequestReset makes it skip one rebuild. When
 * needsUsageAccess() holds, a dialog leads to the usage access settings.
 */
package com.prisario.applocked.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.adapter.AppListAdapter;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.applocked.mode.AppWrapper;
import com.prisario.applocked.mode.service.LockService;
import com.prisario.applocked.util.AppLockedUtil;
import com.prisario.cleanmaster.view.skin.ColorImageView;
import com.lb.library.progress.CommenProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListActivity extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener,AppWrapper.AppObserver{

	private ListView mListView;
	private LinearLayout mToLayout;
	
	/**
	 * Recommended apps, rendered by setTopListView. MyToListOnItemClick holds indexes into this
	 * list, so it must not change without a rebuild.
	 */
	private List<AppEntity> mTopList= new ArrayList<AppEntity>();
	/**
	 * Remaining apps for the ListView; it is refilled in place with clear and addAll, then the
	 * adapter is notified.
	 */
	private List<AppEntity> mDowList= new ArrayList<AppEntity>();
	/**
	 * True means the next onAppListChanged re-reads and re-sorts both lists. A row tap sets it
	 * false, so the following callback only sets it back to true. This keeps rows where they are
	 * instead of moving the toggled app into the locked group at the top.
	 */
	private boolean isRequestReset = true;

	private ScrollView mScrollView;
	private AppListAdapter mAdapter;

	private AlertDialog dialog;
	/**
	 * Request code for the settings screen started from the permission dialog.
	 */
	private final int RESULT_DIALOG_MAKE = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applocked_main);
		LockService.mCurrentAppLockerCount++;
		initView();
		// Called once directly so both lists are filled before any observer callback arrives.
		onAppListChanged();
		// While needsUsageAccess() holds, the permission dialog is shown. Dismissing it while needsUsageAccess()
		// still holds finishes the activity.
		if(needsUsageAccess()) {
			showPermissionDialog();
		}
	}
	
	private void initView(){
		findViewById(R.id.applocked_main_search).setOnClickListener(this);
		findViewById(R.id.applocked_main_more).setOnClickListener(this);
		
		mToLayout = (LinearLayout) findViewById(R.id.applocked_main_top);
		
		mListView = (ListView) findViewById(R.id.applocked_main_listview);
		mListView.setOnItemClickListener(this);
		mAdapter = new AppListAdapter(this, mDowList);
		mListView.setAdapter(mAdapter);
		mScrollView =(ScrollView) findViewById(R.id.applocked_main_scroll);
	}

	@Override
	protected boolean isRequestAppWrapperObserver() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.applocked_main_search:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.applocked_main_more:
			Intent intent2 = new Intent();
			intent2.setClass(this, MenuActivity.class);
			startActivity(intent2);
			break;
		}
	}
	
	/**
	 * listview data对象，需要重新绑定
	 */
	@Override
	public void onAppListChanged() {
		// Dismisses any progress dialog shown in this activity while AppWrapper's hasLoaded flag
		// is false.
		if(!AppWrapper.getInstance().hasLoaded){
			//取消Show载入框
			CommenProgressDialog.dismissDialogInActivity(this);
		}
		if(isRequestReset){
			mTopList.clear();
			mTopList.addAll(AppWrapper.getInstance().getRecommendAppList());
			Collections.sort(mTopList, new Comparator<AppEntity>() {

				@Override
				public int compare(AppEntity lhs, AppEntity rhs) {
					// Locked apps sort first: each side maps to 1 if locked and -1 if not, and the
					// result is rhs minus lhs. A locked lhs with an unlocked rhs gives -1 - 1 =
					// -2, so lhs comes first; equal states give 0, and since Collections.sort is
					// stable, AppWrapper's order is kept within each group.
					return (rhs.isLocked()? 1:-1) - (!lhs.isLocked() ? -1:1);
				}
			});
			setTopListView();
			mDowList.clear();
			mDowList.addAll(AppWrapper.getInstance().getUnRecommendAppList());
			Collections.sort(mDowList, new Comparator<AppEntity>() {

				@Override
				public int compare(AppEntity lhs, AppEntity rhs) {
					return (rhs.isLocked()? 1:-1) - (!lhs.isLocked()? -1:1);
				}
			});
			mAdapter.notifyDataSetChanged();
			// Returns to the top after a full rebuild.
			mScrollView.smoothScrollTo(0, 0);
		}else{
			isRequestReset = true;
		}
	}
	
	private void setTopListView(){
		// Every row is recreated on each call, so this also serves as the refresh after a tap in
		// the top group.
		mToLayout.removeAllViews();
		// Height of 1 pixel, for the divider added above each row, the first included.
		ViewGroup.LayoutParams par = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		for(int i=0; i<mTopList.size(); i++){
			View view = getLayoutInflater().inflate(R.layout.activity_applocked_main_item, null);
			ImageView icon = (ImageView) view.findViewById(R.id.applocked_main_item_icon);
			TextView name = (TextView) view.findViewById(R.id.applocked_main_item_name);
			ColorImageView check = (ColorImageView) view.findViewById(R.id.applocked_main_item_lock);
			AppEntity ent = mTopList.get(i);
			icon.setImageDrawable(ent.getIcon());
			name.setText(ent.getName());
			if(ent.isLocked()){
				check.setImageResource(R.drawable.app_lock_pressed);
				check.setColorFilterEnabled(true);
			}else{
				check.setImageResource(R.drawable.app_lock_normal);
				check.setColorFilterEnabled(false);
			}
			view.setClickable(true);
			// The listener keeps index i, which stays valid only until mTopList is refilled;
			// setTopListView runs again after each refill.
			view.setOnClickListener(new MyToListOnItemClick(i));
			View line = new View(getApplicationContext());
			line.setLayoutParams(par);
			line.setBackgroundColor(getResources().getColor(R.color.divider));
			mToLayout.addView(line);
			mToLayout.addView(view);
		}
	}
	
	class MyToListOnItemClick implements View.OnClickListener{

		private int position;
		public MyToListOnItemClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			isRequestReset = false;
			AppEntity ent = mTopList.get(position);
			ent.setLocked(!ent.isLocked());
			if(ent.isLocked()){
				// Locking records the current time; unlocking resets the time to 0.
				ent.setTime(System.currentTimeMillis());
				AppWrapper.getInstance().addLockedAppList(ent);
			}else{
				ent.setTime(0);
				AppWrapper.getInstance().removeLockedAppList(ent);
			}
			// Only the top group is redrawn here.
			setTopListView();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		isRequestReset = false;
		AppEntity ent = mDowList.get(position);
		ent.setLocked(!ent.isLocked());
		if(ent.isLocked()){
			ent.setTime(System.currentTimeMillis());
			AppWrapper.getInstance().addLockedAppList(ent);
		}else{
			ent.setTime(0);
			AppWrapper.getInstance().removeLockedAppList(ent);
		}
		// Only the tapped row is refreshed, not the whole list.
		updateListItemView(position);
	}
	
	private void updateListItemView(int position){
		// ListView children cover only visible rows, so the child index is the position minus the
		// first visible position. For example, position 7 with first visible 5 is child 2. Rows
		// above the screen are skipped and get bound again when scrolled into view.
		int visiblePosition = mListView.getFirstVisiblePosition();
		if(position - visiblePosition >= 0){
			View view = mListView.getChildAt(position - visiblePosition);
			mAdapter.refreshViewData(view, position);
		}
	}
	
	@SuppressLint("NewApi")
	private void showPermissionDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(AppListActivity.this, AlertDialog.THEME_HOLO_DARK);
		View view = getLayoutInflater().inflate(R.layout.activity_applocked_dialog_permission, null);
		TextView btn = (TextView) view.findViewById(R.id.applocked_permission_btn);
		builder.setView(view);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(needsUsageAccess()){
					finish();
				}
			}
		});
		dialog = builder.create();
		dialog.show();
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Opens the system usage access screen; the result comes back to onActivityResult
		        // under RESULT_DIALOG_MAKE.
		        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		        startActivityForResult(intent, RESULT_DIALOG_MAKE);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from settings: if needsUsageAccess() still holds the activity finishes, otherwise only the
		// permission dialog closes.
		if(requestCode == RESULT_DIALOG_MAKE){
			if(needsUsageAccess()){
				finish();
			}else {
				// Dismissing runs the dialog's dismiss listener, which rechecks needsUsageAccess()
				// and this time leaves the activity open.
				dialog.dismiss();
			}
		}
	}
	
	private boolean needsUsageAccess(){
		// All three checks must hold; if any fails, no dialog is shown and neither dismiss path
		// finishes the activity.
		return AppLockedUtil.isVersionSDK5() && AppLockedUtil.hasUsageAccessSettings(this) && !AppLockedUtil.hasUsageAccess(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the increment in onCreate.
		LockService.mCurrentAppLockerCount--;
	}

}
