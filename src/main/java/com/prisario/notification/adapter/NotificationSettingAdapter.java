/*
 * Feeds a list view with one row per app entry, each showing an icon, a name and a check image
 * whose selected state mirrors the entry's isChecked flag. The list is held by reference and
 * replaced whole through refreshData, which tells the view to redraw. Rows are recycled through a
 * ViewHolder kept in each row's tag. refreshItemView redraws one visible row in place, so a caller
 * can show a changed flag without rebuilding the whole list.
 */
package com.prisario.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.notification.entity.AppEntity;

import java.util.List;

public class NotificationSettingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AppEntity> mList;
	private Context mContext;

	public NotificationSettingAdapter(Context context, List<AppEntity> list) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}

	public void refreshData(List<AppEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view draws no rows instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot, not the entry, when
		// refreshData reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
	    if (convertView == null) {
	        // On first use of a row, inflate it and cache its three child views in a holder so
	        // that recycled rows skip findViewById.
	        convertView = inflater.inflate(R.layout.notification_setting_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.notification_setting_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.notification_setting_item_title);
			holder.check = (ImageView) convertView.findViewById(R.id.notification_setting_item_check);
			convertView.setTag(holder);
	    }else{
	        // A recycled row's tag holds the holder that was set when the row was first inflated.
	        holder = (ViewHolder) convertView.getTag();
	    }
		AppEntity ent = mList.get(position);
		holder.icon.setImageDrawable(ent.icon);
		holder.title.setText(ent.name);
		// The check image shows the flag through its selected state rather than through a separate
		// checked property.
		holder.check.setSelected(ent.isChecked);
		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView title;
		public ImageView check;
	}

	/**
	 * Expects a row view built by getView, because its tag must hold a ViewHolder, and a position
	 * that is valid in the current list.
	 */
	public void refreshItemView(View view, int position) {
		if(view != null){
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.icon = (ImageView) view.findViewById(R.id.notification_setting_item_icon);
			holder.title = (TextView) view.findViewById(R.id.notification_setting_item_title);
			holder.check = (ImageView) view.findViewById(R.id.notification_setting_item_check);
			AppEntity ent = mList.get(position);
			holder.icon.setImageDrawable(ent.icon);
			holder.title.setText(ent.name);
			holder.check.setSelected(ent.isChecked);
		}
	}
}
