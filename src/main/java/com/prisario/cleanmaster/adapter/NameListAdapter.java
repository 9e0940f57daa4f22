/*
 * Shows AppEntity rows with a name, icon and switch image, and flips one whitelist flag of the
 * entry when its switch is tapped. The constructor finds the position of ColorManager's current
 * color among the skin colors once and uses it to index the on-switch images; the off state uses
 * switch_default. refreshData swaps both the list and the type, and the click listener reads the
 * type at click time, so a refresh changes which flag a tapped switch edits. Flags are changed
 * only on the AppEntity objects; this adapter writes nothing else.
 */
package com.prisario.cleanmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.model.ColorManager;

import java.util.List;

/**
 * Lists apps with a switch each. When type is 0, the process whitelist flag is shown and toggled; for any
 * other type, the cache whitelist flag is.
 */
public class NameListAdapter extends BaseAdapter {

    private List<AppEntity> mList;
    private LayoutInflater inflater;
    private Context context;
    private int type;
    /**
     * One on-image per skin color slot, indexed by colorIndex, so their order has to follow
     * ColorManager's skin colors.
     */
    private final int[] switchs = {R.drawable.switch_01, R.drawable.switch_02, R.drawable.switch_03, R.drawable.switch_04
            , R.drawable.switch_05, R.drawable.switch_06
    };
    /**
     * Stays 0, the first image, when the current color is not among the skin colors.
     */
    private int colorIndex;

    public NameListAdapter(Context context, List<AppEntity> list, int type) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = list;
        this.type = type;
        int[] skinColors = ColorManager.getInstance().getSkinColor(context);
        // Linear search; if the array holds the color more than once, the first match wins.
        for (int i = 0; i < skinColors.length; ++i) {
            if (skinColors[i] == ColorManager.getInstance().getCurrentColor()) {
                colorIndex = i;
                break;
            }
        }
    }

    public void refreshData(List<AppEntity> list, int type) {
        this.mList = list;
        this.type = type;
        this.notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.name_list_adapter_item, null);
            holder.mName = (TextView) convertView.findViewById(R.id.name_list_adapter_name);
            holder.mSelect = (ImageView) convertView.findViewById(R.id.name_list_adapter_select);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.name_list_adapter_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppEntity ent = mList.get(position);
        // The image is set from the flag on every bind, since a recycled row may still show
        // another app's switch.
        if (type == 0) {
            if (ent.isProcessWhitelisted()) {
                holder.mSelect.setImageResource(switchs[colorIndex]);
            } else {
                holder.mSelect.setImageResource(R.drawable.switch_default);
            }
        } else {
            if (ent.isCacheWhitelisted()) {
                holder.mSelect.setImageResource(switchs[colorIndex]);
            } else {
                holder.mSelect.setImageResource(R.drawable.switch_default);
            }
        }
        holder.mName.setText(ent.getName());
        holder.mIcon.setImageDrawable(ent.getIcon());
        final ViewHolder holder1 = holder;
        holder.mSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the adapter's type field, not a copy, so the edited flag follows the
                // latest refreshData; the image changes in place without notifyDataSetChanged.
                if (type == 0) {
                    if (ent.isProcessWhitelisted()) {
                        ent.setProcessWhitelisted(false);
                        holder1.mSelect.setImageResource(R.drawable.switch_default);
                    } else {
                        ent.setProcessWhitelisted(true);
                        holder1.mSelect.setImageResource(switchs[colorIndex]);
                    }
                } else {
                    if (ent.isCacheWhitelisted()) {
                        ent.setCacheWhitelisted(false);
                        holder1.mSelect.setImageResource(R.drawable.switch_default);
                    } else {
                        ent.setCacheWhitelisted(true);
                        holder1.mSelect.setImageResource(switchs[colorIndex]);
                    }
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView mName;
        private ImageView mSelect;
        private ImageView mIcon;
    }
}
