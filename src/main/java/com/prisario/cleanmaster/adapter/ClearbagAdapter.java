/*
 * Lists AppEntity rows with an icon, a name, a careful or suggested label and a size, and lets the
 * user toggle each row's selection. The selection lives on the entities themselves.
 * getSelectedSize sums the sizes of the selected entities, and the optional SelectItemListener is
 * told after every toggle so its owner can recompute that total.
 */
package com.prisario.cleanmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.view.skin.ColorImageView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 应用清理包适配器
 */
public class ClearbagAdapter extends BaseAdapter{
    private List<AppEntity> mList;
    private LayoutInflater inflater;
    /**
     * These labels are resolved from resources once in the constructor, not on every bind.
     */
    private String unknown, careful, suggested;
    private Context mContext;
    /**
     * Only used as the running total inside getSelectedSize, which resets it to 0 on each call.
     */
    private long selectSize;
    /**
     * Collects each select view created in getView. Recycled views are not added again, so the
     * list has one entry per inflated row, not per data item.
     */
    private List<ColorImageView> mImages = new ArrayList<ColorImageView>();
    private SelectItemListener mlistener;
    public ClearbagAdapter(Context context, List<AppEntity> list) {
        inflater=LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
        unknown = context.getResources().getString(R.string.unknown);
        careful = context.getResources().getString(R.string.careful_cleaning);
        suggested = context.getResources().getString(R.string.suggested_cleaning);
    }
    public void refreshData(List<AppEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public AppEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.clearbag_adapter_item, null);
            holder.layout=(LinearLayout) view.findViewById(R.id.clearbag_adapter_item_layout);
            holder.mName=(TextView) view.findViewById(R.id.clearbag_adapter_item_name);
            holder.mContent=(TextView) view.findViewById(R.id.clearbag_adapter_item_content);
            holder.mSize=(TextView) view.findViewById(R.id.clearbag_adapter_item_size);
            holder.mSelect=(ColorImageView) view.findViewById(R.id.clearbag_adapter_item_select);
            holder.mIcon=(ImageView) view.findViewById(R.id.clearbag_adapter_item_icon);
            // Runs only when a row is first inflated.
            mImages.add(holder.mSelect);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AppEntity ent = mList.get(position);
        // A null icon falls back to a system drawable, and a null name falls back to the unknown
        // label.
        if (ent.getIcon() == null) {
            holder.mIcon.setImageResource(R.drawable.system_image);
        }else {
            holder.mIcon.setImageDrawable(ent.getIcon());
        }
        if (ent.getName() == null) {
            holder.mName.setText(unknown);

        }else {
            holder.mName.setText(ent.getName());
        }
        // Type 1 shows the careful label, and any other value shows the suggested label.
        if (ent.getType() == 1) {
            holder.mContent.setText(careful);
        }else {
            holder.mContent.setText(suggested);
        }
        holder.mSize.setText(StorageUtil.convertStorage(ent.getSize()));
        // The selected state and the color filter are both taken from the entity on every bind, so
        // recycled views do not keep the previous row's look.
        holder.mSelect.setSelected(ent.isSelect());
        holder.mSelect.setColorFilterEnabled(ent.isSelect());

        final ViewHolder holder1 = holder;
        // The entity and the view change first, then the listener is called. A listener that calls
        // getSelectedSize therefore sees the new total.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ent.isSelect()) {
                    ent.setSelect(false);
                    holder1.mSelect.setSelected(false);
                    holder1.mSelect.setColorFilterEnabled(false);
                    if (mlistener != null) {
                        mlistener.updateSelectSize();
                    }
                }else {
                    ent.setSelect(true);
                    holder1.mSelect.setSelected(true);
                    holder1.mSelect.setColorFilterEnabled(true);
                    if (mlistener != null) {
                        mlistener.updateSelectSize();
                    }
                }
            }
        });
        return view;
    }
    /**
     * Scans the whole list, not just the visible rows. For example, selected sizes of 1,000 and
     * 2,500 plus one unselected row give 3,500. A null list is not allowed here.
     */
    public long getSelectedSize() {
        selectSize = 0;
        for (AppEntity ent : mList) {
            if (ent.isSelect()) {
                selectSize += ent.getSize();
            }
        }
        return selectSize;
    }
    /**
     * Only one listener is held, so a new call replaces the old one and null turns notifications
     * off.
     */
    public void setSelectItemListener(SelectItemListener listener) {
        this.mlistener = listener;
    }
    public static interface SelectItemListener{
        public void updateSelectSize();

    }
    class ViewHolder {
        public TextView mName;
        public TextView mContent;
        public TextView mSize;
        public ColorImageView mSelect;
        public ImageView mIcon;
        public LinearLayout layout;
    }
}
