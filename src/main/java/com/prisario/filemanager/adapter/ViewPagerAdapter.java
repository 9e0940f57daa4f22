/*
 * Serves fragments straight from the list it holds by reference. FragmentPagerAdapter calls
 * getItem only for positions it has not yet created, so later changes to the list do not replace
 * fragments already added.
 */
package com.prisario.filemanager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the given fragment instances, in list order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> mList;

	public ViewPagerAdapter(FragmentManager fm, List<? extends Fragment> list) {
		super(fm);
		this.mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}
}
