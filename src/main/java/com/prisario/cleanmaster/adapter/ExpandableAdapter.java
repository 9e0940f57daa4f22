/*
 * Shows image groups in an expandable list where every group has exactly one child row, a grid
 * holding all of that group's images. Selection lives on each ImageInfo, and ImageEntity.isSelect
 * is kept in step with it. The group check sets or clears every image at once, and a grid check
 * toggles a single image. Both report to the hosting IMGClearActivity through updateItemState, so
 * the context must be that activity. Group size text counts only selected images, and tapping a
 * thumbnail opens IMGPreviewActivity at that group and position.
 */
package com.prisario.cleanmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.entity.ImageEntity;
import com.prisario.cleanmaster.entity.ImageInfo;
import com.prisario.cleanmaster.ui.IMGClearActivity;
import com.prisario.cleanmaster.ui.IMGPreviewActivity;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.view.MyGridView;
import com.lb.library.ScreenUtils;
import com.lb.library.image.ImageLoader;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<ImageEntity> itemList;
	private Context mContext;

	public ExpandableAdapter(Context context, List<ImageEntity> list) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		itemList = list;
	}

	public void refreshData(List<ImageEntity> list) {
		itemList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return itemList != null ? itemList.size() : 0;
	}

	/**
	 * Always one child: the whole group is drawn as a single grid row, not one row per image.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public ImageEntity getGroup(int groupPosition) {
		return itemList.get(groupPosition);
	}

	/**
	 * Indexes the group's image list directly with childPosition, even though the list view only
	 * ever asks for child 0.
	 */
	@Override
	public ImageInfo getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.group_adapter_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.group_item_name);
			holder.size = (TextView) convertView
					.findViewById(R.id.group_item_size);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.group_item_icon);
			holder.check = (ImageView) convertView
					.findViewById(R.id.group_item_check);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Held final so the click listener below acts on this row's group even after the view is
		// recycled.
		final ImageEntity ent = itemList.get(groupPosition);
		holder.icon.setSelected(isExpanded);
		holder.name.setText(ent.name);
		holder.size.setText(StorageUtil.convertStorage(getGroupSize(groupPosition)));
		// checkedAllSelected also rewrites ent.isSelect, so the group flag is resynced from its
		// images on every bind.
		holder.check.setSelected(checkedAllSelected(groupPosition));
		final GroupViewHolder holder1  = holder;
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the group flag and forces that value onto every image. The shown size is
				// the total of all images when selecting, else 0: images of 2 MB and 3 MB show 5
				// MB or 0.
				boolean select = !ent.isSelect;
				ent.isSelect = select;
				holder1.check.setSelected(select);
				long size = 0;
				for(ImageInfo info : ent.list){
					info.setSelect(select);
					size += info.getSize();
				}
				holder1.size.setText(StorageUtil.convertStorage(select ? size : 0));
				((IMGClearActivity) mContext).updateItemState();
				// Only an expanded group has its grid on screen, so only then is a full redraw
				// needed to refresh the image checks.
				if(isExpanded){
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Sums only selected images, so a group with nothing selected shows 0.
	 */
	private long getGroupSize(int position) {
		long size = 0;
		List<ImageInfo> list = itemList.get(position).list;
		for (ImageInfo info : list) {
			if (info.isSelect()) {
				size = size + info.getSize();
			}
		}
		return size;
	}
	
	/**
	 * An empty group counts as all selected and gets isSelect set to true.
	 */
	private boolean checkedAllSelected(int position){
		ImageEntity ent = itemList.get(position);
		for(ImageInfo info : ent.list){
			if(!info.isSelect()){
				ent.isSelect = false;
				return false;
			}
		}
		ent.isSelect = true;
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.child_adapter_item, null);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.child_item_gridView);
			// Created with no list; refreshGridViewData below fills it, and a recycled row reuses
			// this adapter pointed at the new group.
			holder.mAdapter = new ImageGridAdapter(null, groupPosition);
			holder.gridView.setAdapter(holder.mAdapter);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.mAdapter.refreshGridViewData(itemList.get(groupPosition).list,
				groupPosition);
		return convertView;
	}

	class ChildViewHolder {
		public MyGridView gridView;
		public ImageGridAdapter mAdapter;
	}

	class ImageGridAdapter extends BaseAdapter {

		private List<ImageInfo> mList;
		private int groupPosition;
		private int imageWidth;
		private int imageHeight;

		public ImageGridAdapter(List<ImageInfo> list, int position) {
			mList = list;
			this.groupPosition = position;
			// Three square columns from the screen width minus 20 px: a 1080 px screen gives (1080
			// - 20) / 3 = 353 px cells.
			imageWidth = (ScreenUtils.getScreenWidth(mContext) - 20) / 3;
			imageHeight = imageWidth;
		}

		public void refreshGridViewData(List<ImageInfo> list, int position) {
			mList = list;
			groupPosition = position;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public ImageInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.child_gridview_item,
						null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.child_gridview_item_image);
				holder.check = (ImageView) convertView
						.findViewById(R.id.child_gridview_item_select);
				// The cell size is fixed per adapter, so it is applied once, when the view is
				// inflated.
				ViewGroup.LayoutParams params = holder.image.getLayoutParams();
				params.width = imageWidth;
				params.height = imageHeight;
				holder.image.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ImageInfo ent = mList.get(position);
			// The image library's own ImageInfo type, separate from the entity ImageInfo held in
			// mList.
			com.lb.library.image.ImageInfo imageInfo = new com.lb.library.image.ImageInfo();
			imageInfo.path = ent.getPath();
			imageInfo.width = imageWidth;
			imageInfo.height = imageHeight;
			imageInfo.isAdjustSource = true;
			imageInfo.defaultImageId = R.drawable.compass_default_image;
			imageInfo.occupyingImageId = R.drawable.compass_default_image;
			ImageLoader.getInstance().loadImage(holder.image, imageInfo);
			holder.check.setSelected(ent.isSelect());
			final ViewHolder holder1 = holder;
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles one image, then redraws the outer adapter so the group check and
					// size are recomputed from the images.
					ent.setSelect(!ent.isSelect());
					holder1.check.setSelected(ent.isSelect());
					((IMGClearActivity) mContext).updateItemState();
					ExpandableAdapter.this.notifyDataSetChanged();
				}
			});
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preview screen gets the group index, the image position within it, and a
					// type value of 1.
					Intent intent = new Intent();
					intent.putExtra("group", groupPosition);
					intent.putExtra("child", position);
					intent.putExtra("type", 1);
					intent.setClass(mContext, IMGPreviewActivity.class);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView image;
			public ImageView check;
		}
	}

	class GroupViewHolder {
		public TextView name;
		public TextView size;
		public ImageView icon;
		public ImageView check;
	}
}
