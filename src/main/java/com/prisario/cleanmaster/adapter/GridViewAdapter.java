/*
 * Shows apps in a grid with a badge per cell that reflects lock and selection state. Cells scale
 * in from nothing, staggered by position, until the first setDelete call turns that entrance off
 * for good. setDelete shrinks an on-screen cell and removes its item once the animation ends.
 * refreshItem toggles one cell's selection in place, and the remaining methods report on the
 * selected items.
 */
package com.prisario.cleanmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.entity.AppEntity;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<AppEntity> list;
	/**
	 * Duration of each scale animation in milliseconds, also used as the stagger step between
	 * cells.
	 */
	private int mTime = 300;
	private ScaleAnimation animation;
	/**
	 * Cleared by setDelete and never set again, so cells rebound after a deletion do not replay
	 * the entrance.
	 */
	private boolean animateEntrance = true;

	public GridViewAdapter(Context context, List<AppEntity> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void refreshData(List<AppEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public AppEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_item, null);
			holder.mName = (TextView) convertView
					.findViewById(R.id.gridview_item_name);
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.gridview_item_image);
			holder.mSelect = (ImageView) convertView
					.findViewById(R.id.gridview_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppEntity ent = list.get(position);
		// Locked apps and unselected apps share the lock badge; only an unlocked, selected app
		// shows the select badge.
		if(ent.isLock()){
			holder.mSelect.setImageResource(R.drawable.accelerate_lock);
		}else{
			if(ent.isSelect()){
				holder.mSelect.setImageResource(R.drawable.accelerate_select);
			}else{
				holder.mSelect.setImageResource(R.drawable.accelerate_lock);
			}
		}
		holder.mIcon.setImageDrawable(ent.getIcon());
		holder.mName.setText(ent.getName());
		if(animateEntrance){
			// Scales each cell from 0 to full size around its centre. The offset is mTime *
			// (position + 1), so cell 0 starts at 300 ms and cell 2 at 900 ms. It runs on every
			// bind, recycled views included.
			animation = new ScaleAnimation(0 , 1, 0 , 1,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(mTime);
			animation.setStartOffset(mTime + mTime * position);
			convertView.startAnimation(animation);
		}
		return convertView;
	}

	/**
	 * Acts only when index is currently on screen; otherwise nothing is animated or removed.
	 */
	public void setDelete(GridView mGridView, final int index){
		animateEntrance = false;
		if(index >= mGridView.getFirstVisiblePosition() && index <= mGridView.getLastVisiblePosition()){
			// Grid children are numbered from the first visible cell, so the adapter index is
			// shifted to a child index.
			View view = mGridView.getChildAt(index - mGridView.getFirstVisiblePosition());
			animation = new ScaleAnimation(1 , 0, 1 , 0,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(mTime);
			// The delay is (selected count - index) * mTime: with 4 selected items and index 1,
			// the cell starts shrinking after 900 ms.
			animation.setStartOffset((getSelectSize() - index) * mTime);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The item is removed only after its shrink finishes, so the list keeps its
					// size while the animation runs.
					list.remove(index);
					notifyDataSetChanged();
				}
			});
			view.startAnimation(animation);
		}
	}

	public List<AppEntity> getList(){
		return list;
	}
	
	/**
	 * Toggles selection directly on the given cell view without notifyDataSetChanged; locked apps
	 * are left unchanged.
	 */
	public void refreshItem(View convertView, int position) {
		ImageView mSelect = (ImageView) convertView
				.findViewById(R.id.gridview_item_select); 
		if (!list.get(position).isLock()) {
			if (list.get(position).isSelect()) {
				list.get(position).setSelect(false);
				mSelect.setImageResource(R.drawable.accelerate_lock);
			} else {
				list.get(position).setSelect(true);
				mSelect.setImageResource(R.drawable.accelerate_select);
			}
		}
	}
	
	private class ViewHolder {
		public TextView mName;
		public ImageView mIcon;
		public ImageView mSelect;
	}
	
	/**
	 * Sums getSize over selected apps only; an empty list gives 0.
	 */
	public long getSelectMemorySize() {
		long size = 0;
		for (AppEntity entity : list) {
			if (entity.isSelect()) {
				size += entity.getSize();
			}
		}
		return size;
	}
	
	private int getSelectSize(){
		int size = 0;
		for (AppEntity entity : list) {
			if (entity.isSelect()) {
				size++;
			}
		}
		return size;
	}
	
	/**
	 * Stops at the first selected app; an empty list gives false.
	 */
	public boolean hasSelection(){
		boolean isStart = false;
		for (AppEntity entity : list){
			if(entity.isSelect()){
				isStart = true;
				break;
			}
		}
		return isStart;
	}
}
