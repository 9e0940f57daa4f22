/*
 * Shows two file-browsing pages, device storage and SD card, in a swipeable pager with two tab
 * labels and a sliding underline cursor, and owns the bottom edit menu (MenuView) that works on
 * the shared FileController singleton. Selecting a page recolors the tabs and, if the controller
 * is in edit mode, clears the select-all flags and returns to no-operation mode. Back presses go
 * first to the visible fragment's back(), and the activity finishes only when that returns true.
 * Finishing first resets any pending operation mode.
 */
package com.prisario.filemanager.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.filemanager.activity.fragment.FragmentSDCard;
import com.prisario.filemanager.activity.fragment.FragmentStorage;
import com.prisario.filemanager.adapter.ViewPagerAdapter;
import com.prisario.filemanager.mode.FileController;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

public class FileActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private FragmentStorage fragmentStorage;
	private FragmentSDCard fragmentSdcard;
	private ViewPager pager;

	private ImageView cursor;
	private TextView tab1, tab2;

	/**
	 * Display width in pixels. The cursor's width and its travel between tabs are each half of it.
	 */
	private int screenW;

	private MenuView menuView;

	private FileController mController;

	private List<Fragment> mList = new ArrayList<Fragment>();

	/**
	 * MenuView reads this through getViewPagerIndex to decide whether storage or SD card state is
	 * used.
	 */
	private int currentIndex; // 切换页面的索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		// Registered in a global activity list; onDestroy removes it again.
		MyApplication.activityList.add(this);
		mController = FileController.getInstance();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		initView();
		// MenuView.initView looks up the menu layout in this activity's content view, so it must
		// come after setContentView.
		menuView = new MenuView(this);
		menuView.initView(this);
	}

	private void initView() {
		findViewById(R.id.folder_back).setOnClickListener(this);
		tab1 = (TextView) findViewById(R.id.folder_tab1);
		tab2 = (TextView) findViewById(R.id.folder_tab2);
		cursor = (ImageView) findViewById(R.id.folder_cursor);
		pager = (ViewPager) findViewById(R.id.folder_pager);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		fragmentStorage = new FragmentStorage();
		fragmentSdcard = new FragmentSDCard();
		mList.add(fragmentStorage);
		mList.add(fragmentSdcard);
		pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mList));
		pager.setCurrentItem(0);

		pager.setOnPageChangeListener(this);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		// Two tabs, so the cursor covers half the screen width.
		lp.width = screenW / 2;
		lp.height = (int) this.getResources().getDimension(R.dimen.folder_table_cursor_height);
		cursor.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.folder_back:
			resetAndFinish();
			break;
		case R.id.folder_tab1:
			pager.setCurrentItem(0);
			break;
		case R.id.folder_tab2:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		// Only position 0 moves the cursor; other combinations keep the last margin. With screenW
		// 1080 and offset 0.5 while going from page 0 to 1: leftMargin = 0*540 + 0.5*540 = 270.
		if (currentIndex == 0 && position == 0) { // 0 ---->1
			params.leftMargin = (int) (currentIndex * (screenW / 2) + offset * (screenW * 1.0 / 2));
		} else if (currentIndex == 1 && position == 0) { // 1 ----->0
			// Going back from page 1 to 0, the offset falls from 1 toward 0: with offset 0.5,
			// leftMargin = 1*540 + (0.5-1)*540 = 270, the same midpoint as the forward swipe.
			params.leftMargin = (int) (currentIndex * (screenW / 2) + (offset - 1) * (screenW * 1.0 / 2));
		}
		cursor.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		L.e("FileActivity", "onPageSelected：" + position);
		int color = this.getResources().getColor(R.color.title_text_default_color);
		tab1.setTextColor(color);
		tab2.setTextColor(color);
		if (position == 0) {
			tab1.setTextColor(Color.WHITE);
		} else {
			tab2.setTextColor(Color.WHITE);
		}
		// 恢复底部菜单状态
		if (mController.getCurrentMode() == FileController.OPERATION_EDIT_TYPE) {
			mController.setCurrentStorageAllSelected(false);
			mController.setCurrentSdcardAllSelected(false);
			mController.setCurrentMode(FileController.OPERATION_NONE_TYPE);
			mController.notifyListChanged();
			menuView.setSelectedEnabled();
			menuView.setMenuEnabled();
		}

	}

	public MenuView getDownMenu() {
		return menuView;
	}

	public int getViewPagerIndex() {
		return currentIndex;
	}

	@Override
	public void onBackPressed() {
		// back() returning true is the signal to leave the activity; otherwise the fragment has
		// handled the press and the activity stays.
		if (pager.getCurrentItem() == 0) {
			boolean flag = fragmentStorage.back();
			if (flag) {
				resetAndFinish();
			}
		} else {
			boolean flag = fragmentSdcard.back();
			if (flag) {
				resetAndFinish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.activityList.remove(this);
		fragmentStorage.destroy();
		fragmentSdcard.destroy();
	}

	private void resetAndFinish() {
		// Any copy, move or edit mode still active is cleared so the shared controller holds no
		// selection after this screen closes.
		if (mController.getCurrentMode() != FileController.OPERATION_NONE_TYPE) {
			mController.cleanEditFileItem();
			menuView.setDefaultState(true);
		}
		finish();
	}
}
