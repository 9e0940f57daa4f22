/*
 * Binds AppEntity search results to the same row layout as the main app list: icon, name and lock
 * indicator. Rows are recycled through a tagged ViewHolder and fully rebound from the current list
 * on each getView call, so refreshData with a new list redraws every row. The locked state is
 * shown through the indicator's selected state and color filter rather than by swapping image
 * resources.
 */
package com.prisario.applocked.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.cleanmaster.view.skin.ColorImageView;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AppEntity> list;
	public SearchAdapter(Context context,List<AppEntity> list) {
		this.inflater=LayoutInflater.from(context);
		this.list=list;
	}
	
	public void refreshData(List<AppEntity> list){
		this.list=list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.activity_applocked_main_item,
					null);
			holder.icon = (ImageView) view
					.findViewById(R.id.applocked_main_item_icon);
			holder.name = (TextView) view
					.findViewById(R.id.applocked_main_item_name);
			holder.lock = (ColorImageView) view.findViewById(R.id.applocked_main_item_lock);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		AppEntity ent = list.get(position);
		holder.icon.setImageDrawable(ent.getIcon());
		holder.name.setText(ent.getName());
		// Both calls take true or false from the same flag, so a recycled row never keeps the
		// previous entry's lock state.
		holder.lock.setSelected(ent.isLocked());
		holder.lock.setColorFilterEnabled(ent.isLocked());
		return view;
	}

	static class ViewHolder {
		private ImageView icon;
		private TextView name;
		private ColorImageView lock;
	}
}
