package com.prisario.cleanmaster.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prisario.cleanmaster.ui.fragment.DataSoftwareFragment;

import java.util.List;

/**
 * One page for each fragment of the list, in list order.
 */
public class AppsViewPagerAdapter extends FragmentPagerAdapter {

	private List<DataSoftwareFragment> list;

	public AppsViewPagerAdapter(FragmentManager fm, List<DataSoftwareFragment> list) {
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
