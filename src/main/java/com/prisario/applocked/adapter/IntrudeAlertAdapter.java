/*
 * Shows intrusion alert records, each a photo loaded from a file path, an unread marker and a time
 * string. It also applies read and delete changes to both the in-memory list and the database.
 * getView recycles rows through a tagged ViewHolder. Each row's remove button shows only while
 * delete mode is on, and it forwards its position to ActivityIntrudeAlert.deleteIntrudeAlert.
 * updateIntrudeAlert and deleteIntrudeAlert first change the entry at a position in mList, then
 * write through DBHandlerAppLocked, then call notifyDataSetChanged so rows are redrawn from the
 * changed list.
 */
package com.prisario.applocked.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.activity.ActivityIntrudeAlert;
import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AlertEntity;
import com.lb.library.image.ImageInfo;
import com.lb.library.image.ImageLoader;

import java.util.ArrayList;

public class IntrudeAlertAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<AlertEntity> mList;
	private ActivityIntrudeAlert mActivity;
	/**
	 * While true, each row shows its remove button. It is toggled through setDeleteModel, which
	 * also redraws every row.
	 */
	private boolean isDeleteModel;

	public IntrudeAlertAdapter(ActivityIntrudeAlert activity, ArrayList<AlertEntity> list) {
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.mList = list;
	}

	public void refreshData(ArrayList<AlertEntity> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AlertEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_applocked_intrude_alert_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.applocked_alert_item_icon);
			holder.state = (ImageView) convertView.findViewById(R.id.applocked_alert_item_make);
			holder.time = (TextView) convertView.findViewById(R.id.applocked_alert_item_time);
			holder.menu = (ImageView) convertView.findViewById(R.id.applocked_alert_item_remove);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlertEntity ent = mList.get(position);
		// The photo is loaded by ImageLoader from the entry's stored path under the "file" scheme.
		ImageInfo info = new ImageInfo();
		info.scheme = "file";
		info.path = ent.getPath();
		ImageLoader.getInstance().loadImage(holder.icon, info);
		// Unread entries show the marker. After updateIntrudeAlert sets hasRead, the marker is
		// hidden on the next redraw.
		holder.state.setVisibility(ent.isHasRead() ? View.GONE : View.VISIBLE);
		holder.time.setText(ent.getTimeStr());
		holder.menu.setVisibility(isDeleteModel() ? View.VISIBLE : View.GONE);
		// A new listener is attached on every bind and captures this call's position, so a
		// recycled row acts on the entry it now shows.
		holder.menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.deleteIntrudeAlert(position);
			}
		});
		return convertView;
	}

	public boolean isDeleteModel() {
		return isDeleteModel;
	}

	public void setDeleteModel(boolean isDeleteModel) {
		this.isDeleteModel = isDeleteModel;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		private ImageView icon;
		private ImageView state;
		private TextView time;
		private ImageView menu;
	}

	/**
	 * The entry is marked read in memory before notifying, so the redraw shows the change without
	 * re-querying the database.
	 */
	public void updateIntrudeAlert(int position) {
		AlertEntity ent = mList.get(position);
		ent.setHasRead(true);
		DBHandlerAppLocked.getInstance().updateIntrudeAlert(ent);
		notifyDataSetChanged();
	}

	public void deleteIntrudeAlert(int position) {
		// remove shifts later entries down one place. The notify below rebinds the rows, so each
		// remove button captures its new position.
		AlertEntity entity = mList.remove(position);
		DBHandlerAppLocked.getInstance().deleteIntrudeAlert(entity);
		notifyDataSetChanged();
	}
}
