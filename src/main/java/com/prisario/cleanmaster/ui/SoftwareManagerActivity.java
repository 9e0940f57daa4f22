/*
 * Three-tab screen whose pages are DataSoftwareFragment instances built with 0, 1 and 2 and shown
 * in a ViewPager. Tab taps move the pager; pager callbacks slide a cursor one third of the screen
 * wide under the tabs and, on selection, recolor the tab titles and scroll the chosen fragment's
 * list to the top. currentIndex holds the last selected page and decides which way onPageScrolled
 * moves the cursor. The activity adds itself to MyApplication.activityList in onCreate and removes
 * itself in onDestroy.
 */
package com.prisario.cleanmaster.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.adapter.AppsViewPagerAdapter;
import com.prisario.cleanmaster.ui.fragment.DataSoftwareFragment;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SoftwareManagerActivity extends FragmentActivity implements OnPageChangeListener, OnClickListener {

	private TextView mTab1, mTab2, mTab3;
	private ImageView mCursorImg;
	/**
	 * currentIndex starts at 0 and is changed only by onPageSelected.
	 */
	private int screenW, currentIndex;
	private ViewPager viewPager;
	private DataSoftwareFragment fragment1, fragment2, fragment3;
	private List<DataSoftwareFragment> mFragments = new ArrayList<DataSoftwareFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_fragment_activity);
		MyApplication.activityList.add(this);
		screenW = ScreenUtils.getScreenWidth(this);
		initView();
	}

	private void initView() {
		findViewById(R.id.apps_back).setOnClickListener(this);
		mTab1 = (TextView) findViewById(R.id.apps_tab1);
		mTab2 = (TextView) findViewById(R.id.apps_tab2);
		mTab3 = (TextView) findViewById(R.id.apps_tab3);
		mCursorImg = (ImageView) findViewById(R.id.apps_cursor);
		viewPager = (ViewPager) findViewById(R.id.apps_viewPager);
		// Leaves a 10 dp gap between adjacent pages while swiping.
		viewPager.setPageMargin(DensityUtils.dp2px(this, 10));
		viewPager.setOnPageChangeListener(this);
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		mTab3.setOnClickListener(this);

		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mCursorImg.getLayoutParams();
		// One third of the screen per tab, so the cursor's left margin is the tab index times
		// screenW / 3.
		para.width = screenW / 3;
		para.height = (int) getResources().getDimension(R.dimen.folder_table_cursor_height);
		mCursorImg.setLayoutParams(para);

		fragment1 = new DataSoftwareFragment(0);
		fragment2 = new DataSoftwareFragment(1);
		fragment3 = new DataSoftwareFragment(2);
		mFragments.add(fragment1);
		mFragments.add(fragment2);
		mFragments.add(fragment3);

		// The adapter takes the fragments in list order, so page 0, 1 and 2 line up with mTab1,
		// mTab2 and mTab3.
		viewPager.setAdapter(new AppsViewPagerAdapter(getSupportFragmentManager(), mFragments));
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apps_back:
			finish();
			break;

		case R.id.apps_tab1:
			viewPager.setCurrentItem(0);
			break;

		case R.id.apps_tab2:
			viewPager.setCurrentItem(1);
			break;

		case R.id.apps_tab3:
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only four pairs of currentIndex and position are handled; any other pair, as when a
		// swipe spans two pages, reapplies the layout params with the left margin unchanged.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mCursorImg.getLayoutParams();

		// Move the tab cursor along with the page swipe
		if (currentIndex == 0 && position == 0) {
			// For example with screenW 1080 a third is 360; from page 0 at positionOffset 0.5 the
			// margin is 180, halfway toward the second tab.
			para.leftMargin = (int) (positionOffset * (screenW * 1.0 / 3) + currentIndex * (screenW / 3));
		} else if (currentIndex == 1 && position == 0) {
			// Swiping back from page 1 reports position 0 with the offset falling from 1, e.g.
			// offset 0.25 gives -0.75 × 360 + 360 = 90.
			para.leftMargin = (int) (-(1 - positionOffset) * (screenW * 1.0 / 3) + currentIndex * (screenW / 3));
		} else if (currentIndex == 1 && position == 1) {
			// screenW / 3 is integer division while the offset part uses a double, e.g. screenW
			// 1000 at offset 0.5 gives 166.67 + 333, truncated to 499.
			para.leftMargin = (int) (positionOffset * (screenW * 1.0 / 3) + currentIndex * (screenW / 3));
		} else if (currentIndex == 2 && position == 1) {
			para.leftMargin = (int) (-(1 - positionOffset) * (screenW * 1.0 / 3) + currentIndex * (screenW / 3));
		}
		mCursorImg.setLayoutParams(para);
	}

	@Override
	public void onPageSelected(int position) {
		// The new page's list is scrolled to the top before currentIndex changes to that page.
		mFragments.get(position).setListViewScrollTop();
		currentIndex = position;
		// Every tab is reset to the default color first, so only the selected tab ends up white.
		int currentTextColor = getResources().getColor(R.color.title_text_default_color);
		mTab1.setTextColor(currentTextColor);
		mTab2.setTextColor(currentTextColor);
		mTab3.setTextColor(currentTextColor);
		if (position == 0) {
			mTab1.setTextColor(Color.WHITE);
		} else if (position == 1) {
			mTab2.setTextColor(Color.WHITE);
		} else {
			mTab3.setTextColor(Color.WHITE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.activityList.remove(this);
	}

}
