/*
 * Binds the shared fragment pager to DataSoftwareFragment pages. The paging itself comes from
 * ViewPagerAdapter, which keeps the given list by reference.
 */
package com.prisario.cleanmaster.adapter;

import android.support.v4.app.FragmentManager;

import com.prisario.cleanmaster.ui.fragment.DataSoftwareFragment;
import com.prisario.filemanager.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * One page for each fragment of the list, in list order.
 */
public class AppsViewPagerAdapter extends ViewPagerAdapter {

	public AppsViewPagerAdapter(FragmentManager fm, List<DataSoftwareFragment> list) {
		super(fm, list);
	}

}
