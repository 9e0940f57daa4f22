/*
 * Binds a list of AppEntity items to rows that show an icon, a name and a lock indicator. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the view's tag, and
 * rebinds the row from the current list on every call. Replacing the list through refreshData
 * therefore redraws all rows. refreshViewData repaints only the lock indicator of a row already on
 * screen, so one entry's locked state can change without a full refresh. That row must have been
 * built by getView, so that its tag holds a ViewHolder.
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

public class AppListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AppEntity> list;

	public AppListAdapter(Context context, List<AppEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void refreshData(List<AppEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * The caller passes the visible row view and its list position. A null view means the row is
	 * off screen and is ignored; the next getView call paints the correct state anyway.
	 */
	public void refreshViewData(View view, int position) {
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.lock = (ColorImageView) view.findViewById(R.id.applocked_main_item_lock);
			AppEntity ent = list.get(position);
			if (ent.isLocked()) {
				holder.lock.setImageResource(R.drawable.app_lock_pressed);
				holder.lock.setColorFilterEnabled(true);
			} else {
				holder.lock.setImageResource(R.drawable.app_lock_normal);
				holder.lock.setColorFilterEnabled(false);
			}
		}
	}

	@Override
	public int getCount() {
		// A null list gives an empty adapter, so getItem and getView are only asked for positions
		// below this count.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across refreshData.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.activity_applocked_main_item, null);
			holder.icon = (ImageView) view.findViewById(R.id.applocked_main_item_icon);
			holder.name = (TextView) view.findViewById(R.id.applocked_main_item_name);
			holder.lock = (ColorImageView) view.findViewById(R.id.applocked_main_item_lock);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A recycled row may have shown another entry, so every field is reset here, including the
		// lock state in both branches.
		AppEntity ent = list.get(position);
		holder.icon.setImageDrawable(ent.getIcon());
		holder.name.setText(ent.getName());
		// Locked entries show the pressed padlock with its color filter on. The else branch must
		// undo both for reused rows.
		if (ent.isLocked()) {
			holder.lock.setImageResource(R.drawable.app_lock_pressed);
			holder.lock.setColorFilterEnabled(true);
		} else {
			holder.lock.setImageResource(R.drawable.app_lock_normal);
			holder.lock.setColorFilterEnabled(false);
		}
		return view;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView name;
		private ColorImageView lock;
	}
}
