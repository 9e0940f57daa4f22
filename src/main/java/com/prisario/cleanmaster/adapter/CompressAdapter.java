/*
 * Drives an expandable list in which each group is an ImageEntity and its single child row is a
 * grid of that group's ImageInfo thumbnails. Selection is stored on the ImageInfo items, and the
 * group's isSelect is recomputed from them whenever the header is bound. The group checkbox sets
 * every item, and a thumbnail checkbox flips one item. Both paths call updateItemState on the
 * context, which must be an IMGCompressActivity, then refresh the list so the header's size and
 * check follow. Tapping a thumbnail opens IMGPreviewActivity with the group and child indexes.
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
import com.prisario.cleanmaster.ui.IMGCompressActivity;
import com.prisario.cleanmaster.ui.IMGPreviewActivity;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.view.MyGridView;
import com.lb.library.ScreenUtils;
import com.lb.library.image.ImageLoader;

import java.util.List;

/**
 *
 * @Description: Activity数据填充组合结构
 */
public class CompressAdapter extends BaseExpandableListAdapter{
    private List<ImageEntity> mList;
    private Context mContext;
    private LayoutInflater inflater;
    public CompressAdapter(Context context, List<ImageEntity> list) {
        inflater=LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }
    public void refreshData(List<ImageEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getGroupCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child row, because the whole image list is drawn as one grid
        // inside it.
        return 1;
    }

    @Override
    public ImageEntity getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public ImageInfo getChild(int groupPosition, int childPosition) {
        // Because there is one child per group, childPosition is 0 and this returns the group's
        // first image.
        return mList.get(groupPosition).list.get(childPosition);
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
    public View getGroupView(final int position, final boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder holder;
        if(view==null){
            holder = new GroupViewHolder();
            view=inflater.inflate(R.layout.group_adapter_item, null);
            holder.name=(TextView) view.findViewById(R.id.group_item_name);
            holder.size=(TextView) view.findViewById(R.id.group_item_size);
            holder.icon=(ImageView) view.findViewById(R.id.group_item_icon);
            holder.check=(ImageView) view.findViewById(R.id.group_item_check);
            view.setTag(holder);
        }else {
            holder = (GroupViewHolder) view.getTag();
        }
        final ImageEntity ent = mList.get(position);
        // The icon's selected state follows whether the group is expanded.
        holder.icon.setSelected(isExpanded);
        holder.name.setText(ent.name);
        // Shows only the summed size of the selected items, not the full size of the group.
        holder.size.setText(StorageUtil.convertStorage(getGroupSize(position)));
        // checkedAllSelected also writes ent.isSelect, so the group toggle below flips from the
        // recomputed state.
        holder.check.setSelected(checkedAllSelected(position));

        final GroupViewHolder holder1 = holder;
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the group and pushes the new state to every item. The header then shows
                // the full sum when selecting or 0 when clearing, so items of 2 MB and 3 MB show 5
                // MB when checked.
                final boolean isSelect = !ent.isSelect;
                ent.isSelect = isSelect;
                holder1.check.setSelected(isSelect);
                long size = 0;
                List<ImageInfo> list = mList.get(position).list;
                for (ImageInfo info : list) {
                    info.setSelect(isSelect);
                    size += info.getSize();
                }
                holder1.size.setText(StorageUtil.convertStorage(isSelect ? size : 0));
                ((IMGCompressActivity) mContext).updateItemState();
                // Redraws only when the group is expanded, so the grid's checks follow the change.
                // When collapsed, the header was already updated directly. isExpanded is the value
                // captured when this header was bound.
                if (isExpanded) {
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }
    /**
     * Sums only the selected items' sizes, and an empty group gives 0.
     */
    private long getGroupSize(int position) {
        long size = 0;
        List<ImageInfo> list = mList.get(position).list;
        for (ImageInfo info : list) {
            if (info.isSelect()) {
                size += info.getSize();
            }
        }
        return size;
    }
    /**
     * For an empty group the loop never runs, so the result stays true and the group shows as
     * fully selected.
     */
    private boolean checkedAllSelected(int position) {
        boolean isAll = true;
        ImageEntity ent = mList.get(position);
        for (ImageInfo info : ent.list) {
            if (!info.isSelect()) {
                isAll = false;
                break;
            }
        }
        ent.isSelect = isAll;
        return isAll;
    }
    @Override
    public View getChildView(final int position, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildViewHolder holder;
        if(view==null){
            holder = new ChildViewHolder();
            view=inflater.inflate(R.layout.child_adapter_item, null);
            holder.gridView=(MyGridView) view.findViewById(R.id.child_item_gridView);
            // Starts with a null list, so the grid shows zero cells until resetGridViewData
            // supplies the group's images.
            holder.mAdapter = new CleanGridViewAdapter(null, position);
            holder.gridView.setAdapter(holder.mAdapter);
            view.setTag(holder);
        }else {
            holder = (ChildViewHolder) view.getTag();
        }
        holder.mAdapter.resetGridViewData(mList.get(position).list, position);
        return view;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public class GroupViewHolder{
        public TextView name;
        public TextView size;
        public ImageView icon;
        public ImageView check;
    }
    class ChildViewHolder{
        public MyGridView gridView;
        public CleanGridViewAdapter mAdapter;
    }
    class CleanGridViewAdapter extends BaseAdapter {
        private List<ImageInfo> mList;
        private int groupPosition;
        private int imageWidth, imageHeight;
        public CleanGridViewAdapter(List<ImageInfo> list, int groupPosition) {
            this.mList = list;
            this.groupPosition = groupPosition;
            // Three square cells per row after subtracting 20 px. For a 1080 px screen, (1080 −
            // 20) / 3 = 353 with integer division.
            imageWidth = (ScreenUtils.getScreenWidth(mContext) - 10*2) / 3;
            imageHeight = imageWidth;
        }
        public void resetGridViewData(List<ImageInfo> list, int groupPosition) {
            this.mList = list;
            this.groupPosition = groupPosition;
            notifyDataSetChanged();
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if(view==null){
                holder=new ViewHolder();
                view=inflater.inflate(R.layout.child_gridview_item, null);
                holder.image=(ImageView) view.findViewById(R.id.child_gridview_item_image);
                holder.check=(ImageView) view.findViewById(R.id.child_gridview_item_select);
                // The fixed cell size is applied only when a cell is inflated, and recycled cells
                // keep it.
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                params.width = imageWidth;
                params.height = imageHeight;
                holder.image.setLayoutParams(params);
                view.setTag(holder);
            }else {
                holder=(ViewHolder) view.getTag();
            }
            final ImageInfo ent=mList.get(position);
            // This is the image library's ImageInfo, separate from the entity type of the same
            // name, and it uses one drawable both as the placeholder and as the fallback.
            com.lb.library.image.ImageInfo imgInfo = new com.lb.library.image.ImageInfo();
            imgInfo.path = ent.getPath();
            imgInfo.width = imageWidth;
            imgInfo.height = imageHeight;
            imgInfo.isAdjustSource = true;
            imgInfo.defaultImageId = R.drawable.compass_default_image;
            imgInfo.occupyingImageId = R.drawable.compass_default_image;
            ImageLoader.getInstance().loadImage(holder.image, imgInfo);

            final ViewHolder holder1 = holder;
            holder.check.setSelected(ent.isSelect());
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this one item, then refreshes the outer adapter so getGroupView
                    // recomputes the header's size and all-selected check.
                    final boolean isSelect = !ent.isSelect();
                    ent.setSelect(isSelect);
                    holder1.check.setSelected(isSelect);
                    ((IMGCompressActivity) mContext).updateItemState();
                    CompressAdapter.this.notifyDataSetChanged();
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // groupPosition is read from the field when the click happens, so it reflects
                    // the group this grid was last bound to. type is always 0 here.
                    intent.putExtra("group", groupPosition);
                    intent.putExtra("child", position);
                    intent.putExtra("type", 0);
                    intent.setClass(mContext, IMGPreviewActivity.class);
                    mContext.startActivity(intent);
                }
            });
            return view;
        }
        class ViewHolder {
            public ImageView image;
            public ImageView check;
        }
    }
}
