/*
 * Lists apps with their name, icon and traffic amount, using a placeholder name or icon when
 * either is missing. setList swaps in a new list and redraws, and getView reads each item by index
 * from that list.
 */
package com.prisario.cleanmaster.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.bean.AppTraffic;

import java.util.List;

public class FlowAdapter extends BaseAdapter {

	private List<AppTraffic> mList;
	private LayoutInflater inflater;
	private Context context;

	public FlowAdapter(Context context, List<AppTraffic> list) {
		this.context = context;
		mList = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AppTraffic getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.internet_flow_item, null);
			holder.mName = (TextView) convertView.findViewById(R.id.internet_flow_app_item_name);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.internet_flow_app_item_icon);
			holder.size = (TextView) convertView.findViewById(R.id.internet_flow_app_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppTraffic ent = getItem(index);
		// A null name is shown as the fixed text "UnknowName".
		holder.mName.setText(ent.name == null ? "UnknowName" : ent.name);
		// Apps without an icon get the default drawable instead.
		if (ent.icon == null) {
			holder.mIcon.setImageResource(R.drawable.default_image);
		} else {
			holder.mIcon.setImageDrawable(ent.icon);
		}
		// Formatter.formatFileSize reads traffic as a byte count and renders it in readable units
		// such as KB or MB for this context.
		holder.size.setText(Formatter.formatFileSize(context, ent.traffic));
		return convertView;
	}
	
	/**
	 * Keeps the given list itself, not a copy; a null list shows zero rows.
	 */
	public void setList(List<AppTraffic> list) {
		mList = list;
		this.notifyDataSetChanged();
	}


	private class ViewHolder {
		private TextView mName;
		private ImageView mIcon;
		private TextView size;
	}

}
