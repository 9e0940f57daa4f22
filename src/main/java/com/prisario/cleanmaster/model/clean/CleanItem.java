/*
 * Drives one collapsible row of the cleanup screen: a header with name, total size, loading
 * indicator and select-all toggle, above a list of AppEntity entries shown through
 * ClearbagAdapter. reset and cleanItemStatus show the loading state, setListData fills the list
 * and header, and onStop ends loading and hides an empty row. The header toggle selects or clears
 * every entry, and the adapter reports single changes through updateSelectSize; both paths ask the
 * owning MobileClearActivity to recompute its selected size. readyCleanItem slides the row out to
 * the left and then hides it.
 */
package com.prisario.cleanmaster.model.clean;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.adapter.ClearbagAdapter;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.ui.MobileClearActivity;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.view.MyListView;
import com.prisario.cleanmaster.view.skin.ColorImageView;
import com.lb.library.SimpleAnimationListener;

import java.util.ArrayList;
import java.util.List;

public class CleanItem implements View.OnClickListener, ClearbagAdapter.SelectItemListener {
	public static final int INDEX_CACHE = 0;
	public static final int INDEX_MEMORY = 1;
	public static final int INDEX_APK = 2;
	public static final int INDEX_SYSTEM = 3;
	public static final int LENGTH = 4;

	private LinearLayout mItemView;
	private MyListView mListView;
	private ImageView mItemNext;
	private TextView mItemName;
	private TextView mItemSize;
	private View mItemLoading;
	private ColorImageView mItemSelect;
	private ClearbagAdapter mAdapter;
	private long mSize;
	private List<AppEntity> mList = new ArrayList<AppEntity>();
	final private int[] layouts = {
			R.id.application_cache_layout,
			R.id.memory_acceleration_layout,
			R.id.installation_package_layout,
			R.id.system_garbage_layout };
	final private int[] strings = { 
			R.string.application_cache,
			R.string.memory_acceleration,
			R.string.installation_package,
			R.string.system_cache };
	private Activity mActivity;

	/**
	 * position picks both the row layout and its title, so it must be one of the INDEX_ values
	 * below LENGTH. The adapter shares mList, so later changes to the list appear after a refresh.
	 */
	public CleanItem(Activity activity, int position) {
		mActivity = activity;
		View view = activity.findViewById(layouts[position]);
		mItemView = (LinearLayout) view.findViewById(R.id.clearbag_item_view);
		mItemNext = (ImageView) view.findViewById(R.id.clearbag_item_next);
		mItemName = (TextView) view.findViewById(R.id.clearbag_item_name);
		mItemSize = (TextView) view.findViewById(R.id.clearbag_item_size);
		mItemLoading = view.findViewById(R.id.clearbag_item_loding);
		mItemSelect = (ColorImageView) view.findViewById(R.id.clearbag_item_select);
		mListView = (MyListView) view.findViewById(R.id.clearbag_item_listview);
		mItemName.setText(strings[position]);
		mItemView.setOnClickListener(this);
		mItemSelect.setOnClickListener(this);
		mAdapter = new ClearbagAdapter(activity,mList);
		mListView.setAdapter(mAdapter);
		mAdapter.setSelectItemListener(this);
	}
	
	/**
	 * mSize is not cleared here, so reset must come before each new list, or the header total will
	 * include the previous one. The toggle shows as selected only when every entry is selected,
	 * and also when the list is empty.
	 */
	public void setListData(List<AppEntity> list){
		mItemLoading.setVisibility(View.GONE);
		mItemSelect.setVisibility(View.VISIBLE);
		mList.clear();
		mList.addAll(list);
		boolean isAll =true;
		if(mList != null ){
			for(AppEntity ent:mList){
				mSize += ent.getSize();
				if(!ent.isSelect()){
					isAll=false;
				}
			}
		}
		// Here the arrow is selected when there are entries. onClick selects it while the list is
		// collapsed and clears it while the list is open.
		mItemNext.setSelected(mList.size() > 0);
		mItemSize.setText(StorageUtil.convertStorage(mSize));
		mItemSelect.setSelected(isAll);
		mItemSelect.setColorFilterEnabled(isAll);
		mAdapter.refreshData(mList);
	}

	@Override
	public void onClick(View v) {
		boolean isSelected = false;
		switch (v.getId()) {
		case R.id.clearbag_item_view:
			if (mListView.getVisibility() == View.GONE) {
				mListView.setVisibility(View.VISIBLE);
				mItemNext.setSelected(false);
			}else{
				mListView.setVisibility(View.GONE);
				mItemNext.setSelected(true);
			}
			break;
		// Flips the header state and copies it to every entry. The activity must be a
		// MobileClearActivity, because of the cast that follows.
		case R.id.clearbag_item_select:
			isSelected = !mItemSelect.isSelected();
			mItemSelect.setSelected(isSelected);
			mItemSelect.setColorFilterEnabled(isSelected);
			for (AppEntity ent : mList) {
				ent.setSelect(isSelected);
			}
			mAdapter.notifyDataSetChanged();
			((MobileClearActivity)mActivity).updateMemorySize();
			break;
		}
		
	}
	
	private boolean isAllSelect() {
		for (AppEntity ent : mList) {
			if (!ent.isSelect()) {
				return false;
			}
		}
		return true;
	}
	
	public void reset() {
		mSize = 0;
		mList.clear();
		mAdapter.notifyDataSetChanged();
		mItemSize.setText("");
		mItemLoading.setVisibility(View.VISIBLE);
		mItemSelect.setVisibility(View.GONE);
		mItemNext.setSelected(mList.size() > 0);
	}

	public void showListView() {
		mListView.setVisibility(View.VISIBLE);
	}
	
	public List<AppEntity> getData(){
		return mList;
		
	}
	public void cleanItemStatus() {
		mItemLoading.setVisibility(View.VISIBLE);
		mItemSelect.setVisibility(View.GONE);
		mItemNext.setSelected(false);
	}

	public void onStop() {
		mItemLoading.setVisibility(View.GONE);
		mItemSelect.setVisibility(View.VISIBLE);
		mItemNext.setSelected(mList.size() > 0);
		// Once loading ends, a row with nothing found is hidden entirely.
		if (mList.size() == 0) {
			mItemView.setVisibility(View.GONE);
		}
	}

	/**
	 * isAnimationRunning and cleanList belong to each item and only track that item's own slide. A
	 * call made during that slide queues this item to slide again when the slide ends.
	 */
	private boolean isAnimationRunning = false;
	
	private final List<CleanItem> cleanList = new ArrayList<CleanItem>();
	public final void readyCleanItem() {
		if (!isAnimationRunning) {
			cleanItemAnimation();
		} else {
			cleanList.add(this);
		}
	}

	private void cleanItemAnimation() {
		// Moves the row left by its own width over 500 ms, with no vertical movement. Fill-after
		// keeps it at the end position until it is set to GONE.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				super.onAnimationStart(animation);
				isAnimationRunning = true;
				mListView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the row at the end frees its space. The first queued item then starts its
				// own slide.
				isAnimationRunning = false;
				mItemView.setVisibility(View.GONE);
				if (!cleanList.isEmpty()) {
					cleanList.remove(0).cleanItemAnimation();
				}
			}
		});
		mItemView.startAnimation(animation);
	}

	/**
	 * Recomputes the header toggle from the entries and has the activity update its size; the
	 * activity must be a MobileClearActivity.
	 */
	public void updateAllSelected() {
		boolean isAll = isAllSelect();
		mItemSelect.setSelected(isAll);
		mItemSelect.setColorFilterEnabled(isAll);
		((MobileClearActivity)mActivity).updateMemorySize();
	}

	@Override
	public void updateSelectSize() {
		updateAllSelected();
	}
	
}
