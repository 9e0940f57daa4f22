/*
 * Adapts a list of NotificationEntity to rows, each with an image view loaded from the entity's
 * file path through ImageLoader. refreshData swaps in a new list reference and notifies the view,
 * and getCount treats a null list as empty.
 */
package com.prisario.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.notification.entity.NotificationEntity;
import com.lb.library.image.ImageInfo;
import com.lb.library.image.ImageLoader;

import java.util.List;

/**
 * One row per intercepted notification, showing its saved snapshot image.
 */
public class NotificationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NotificationEntity> mList;

	public NotificationAdapter(Context context, List<NotificationEntity> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	public void refreshData(List<NotificationEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads the list without a null check, so it needs a non-null list
		// and a position below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its inflated layout; only the image request changes per
			// position.
			convertView = inflater.inflate(R.layout.notification_mian_item, null);
		}
		// ImageLoader keeps its request in the image view's tag, so the view is looked up each time.
		ImageView icon = (ImageView) convertView.findViewById(R.id.notification_item_icon);
		ImageInfo info = new ImageInfo();
		info.scheme = "file";
		info.path = mList.get(position).path;
		ImageLoader.getInstance().loadImage(icon, info);
		return convertView;
	}
}
