/*
 * Shows per-app network traffic for today and for the month as two ViewPager pages, with two tabs
 * and a half-width cursor that slides under them. onCreate builds the views and starts
 * TrafficTask, which refreshes app traffic, queries both periods, and fills in each entry's name
 * and icon from the installed package with the same uid. onPostExecute then copies the results
 * into the activity's lists and sets an adapter with one DataAppNetworFragment per list.
 * onPageSelected records the current page and highlights its tab, and onPageScrolled uses that
 * page to place the cursor.
 */
package com.prisario.cleanmaster.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.bean.AppTraffic;
import com.prisario.cleanmaster.database.DBHandler;
import com.prisario.cleanmaster.model.TrafficModel;
import com.prisario.cleanmaster.ui.fragment.DataAppNetworFragment;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.image.ExecutorManager;
import com.lb.library.progress.CommenProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class AppNetworActivity extends FragmentActivity implements OnPageChangeListener, OnClickListener{
	
	private TextView mTab1;
	private TextView mTab2;
	private ImageView mCursorImg;
	private ViewPager viewPager;
	/**
	 * Owned by the activity and handed to the fragments; they are cleared and refilled on each
	 * load.
	 */
	private List<AppTraffic> mTodayList = new ArrayList<AppTraffic>();
	private List<AppTraffic> mMonthList = new ArrayList<AppTraffic>();
	
	private ArrayList<DataAppNetworFragment> fragments = new ArrayList<>();
	/**
	 * Written only by onPageSelected and read by onPageScrolled to decide which way the cursor
	 * moves.
	 */
	private int currentIndex;
	private int screenW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internet_fragment_activity);
		// Registered in the application-wide activity list and removed again in onDestroy.
		MyApplication.activityList.add(AppNetworActivity.this);
		screenW = ScreenUtils.getScreenWidth(this);
		initView();
		// Runs on the executor that ExecutorManager(1).get() returns instead of AsyncTask's
		// default one.
		new TrafficTask().executeOnExecutor(new ExecutorManager(1).get());
	}

	private void initView() {
		findViewById(R.id.network_back).setOnClickListener(this);
		mTab1 = (TextView) findViewById(R.id.network_tab1);
		mTab2 = (TextView) findViewById(R.id.network_tab2);
		mCursorImg = (ImageView) findViewById(R.id.network_cursor);

		viewPager = (ViewPager) findViewById(R.id.network_viewPager);
		viewPager.setPageMargin(DensityUtils.dp2px(this, 10));
		viewPager.setOnPageChangeListener(this);

		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);

		ViewGroup.LayoutParams params = mCursorImg.getLayoutParams();
		// Half the screen width, which covers one of the two tabs.
		params.width = screenW / 2;
		params.height = (int) getResources().getDimension(R.dimen.folder_table_cursor_height);
		mCursorImg.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network_back:
			finish();
			break;
		case R.id.network_tab1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.network_tab2:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// Moves the tab cursor along with the page scroll offset
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		ViewGroup.LayoutParams params = mCursorImg.getLayoutParams();
		// Dragging from page 0 with screenW 1080 and an offset of 0.5 gives 270; dragging back
		// from page 1 gives -0.5 × 540 + 540 = 270. The same point is reached both ways, and other
		// positions leave the margin unchanged.
		if (currentIndex == 0 && position == 0) {
			((LinearLayout.LayoutParams) params).leftMargin = (int) (positionOffset * (screenW * 1.0 / 2) + currentIndex * (screenW / 2));
		} else if (currentIndex == 1 && position == 0) {
			((LinearLayout.LayoutParams) params).leftMargin = (int) (-(1 - positionOffset) * (screenW * 1.0 / 2) + currentIndex * (screenW / 2));
		}
		
		mCursorImg.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;

		// Both tabs are reset to the default color first, so only the selected one ends up white.
		int color = getResources().getColor(R.color.title_text_default_color);
		mTab1.setTextColor(color);
		mTab2.setTextColor(color);
		if (position == 0) {
			mTab1.setTextColor(Color.WHITE);
		} else {
			mTab2.setTextColor(Color.WHITE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.activityList.remove(AppNetworActivity.this);
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		private List<DataAppNetworFragment> list;

		public ViewPagerAdapter(FragmentManager fm, List<DataAppNetworFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}
	class TrafficTask extends AsyncTask<Void, Void, String>{
		
		private List<AppTraffic> today; 
		private List<AppTraffic> month; 
		@Override
		protected void onPreExecute() {
			// The dialog stays up until onPostExecute dismisses it.
			CommenProgressDialog.showProgressDialog(AppNetworActivity.this,getString(R.string.being_loaded));
		}

		@Override
		protected String doInBackground(Void... params) {
			// The traffic is updated before the two queries so they read the fresh values.
			TrafficModel.getInstance().updateAppTraffic(AppNetworActivity.this,false);
			today = DBHandler.getInstance().queryUidTrafficToday();
			month = DBHandler.getInstance().queryUidTrafficOfMonth();
			// The package list is fetched once and shared by both lookups.
			List<PackageInfo> list = getPackageManager().getInstalledPackages(0);
			setupTrafficList(getPackageManager(),today, list);
			setupTrafficList(getPackageManager(),month, list);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			CommenProgressDialog.dismissDialogInActivity(AppNetworActivity.this);
			// An empty list still gets its page, which shows its own empty text.
			if(today == null || month == null){
				return;
			}
			mTodayList.clear();
			mMonthList.clear();
			mTodayList.addAll(today);
			mMonthList.addAll(month);

			// Clearing avoids duplicate pages if the task runs again; a new adapter then replaces
			// the old one and returns to the first page.
			fragments.clear();
			fragments.add(new DataAppNetworFragment(mTodayList));
			fragments.add(new DataAppNetworFragment(mMonthList));
			viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
			viewPager.setCurrentItem(0);
		}
		
		// Fills in the label and icon of each traffic entry from the installed package with the same uid
		private void setupTrafficList(PackageManager pm,List<AppTraffic> traffic, List<PackageInfo> packs) {
			for (AppTraffic trafficinfo : traffic) {
				for (PackageInfo packageinfo : packs) {
					// The first package in the list with a matching uid wins because of the break;
					// entries with no match keep their existing name and icon.
					if (trafficinfo.uid == packageinfo.applicationInfo.uid) {
						CharSequence label = packageinfo.applicationInfo.loadLabel(pm);
						trafficinfo.icon = packageinfo.applicationInfo.loadIcon(pm);
						// A null label leaves the name null.
						trafficinfo.name = label == null ? null : label.toString();
						break;
					}
				}
			}
		}
	}
}
