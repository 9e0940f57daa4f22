/*
 * Shows five fixed category rows, each pairing a title from titles with the text at the same index
 * in strings and a check mark driven by a parallel array of "1"/"0" flags. toggleSelect flips one
 * flag in place and redraws, and getTypes joins all flags into one "#"-separated string. The three
 * arrays share one index, so getView reads titles[position] for every row and any strings entry
 * past the fifth throws.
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

public class DialogAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Row titles in display order; position n of strings and selectList belongs to titles[n].
	 */
	private int[] titles = { R.string.video, R.string.audio, R.string.image,
			R.string.document, R.string.installation_package };
	private String[] strings;
	/**
	 * The caller's array itself is stored, so toggleSelect also changes the caller's copy; "1"
	 * means selected, and any other value, null included, means not selected.
	 */
	private String[] selectList;

	public DialogAdapter(Context context, String[] strings, String[] select) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.strings = strings;
		this.selectList = select;
	}

	@Override
	public int getCount() {
		return strings != null ? strings.length : 0;
	}

	@Override
	public String getItem(int position) {
		return strings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dialog_adapter_tiem, null);
			holder.mName = (TextView) convertView
					.findViewById(R.id.dialog_adapter_item_title);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.dialog_adapter_item_content);
			holder.check = (ImageView) convertView
					.findViewById(R.id.dialog_adapter_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mName.setText(mContext.getResources().getString(
				titles[position]));
		holder.mContent.setText(strings[position]);
		String type = selectList[position];
		// The null check lets rows start with no flag set and still show as unselected.
		if (type != null && type.equals("1")) {
			holder.check.setSelected(true);
		} else {
			holder.check.setSelected(false);
		}
		return convertView;
	}

	/**
	 * Only "1" turns into "0"; null or any other value turns into "1", so an unset row becomes
	 * selected on its first toggle.
	 */
	public void toggleSelect(int position) {
		String select = selectList[position];
		if (select != null && select.equals("1")) {
			selectList[position] = "0";
		} else {
			selectList[position] = "1";
		}
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView mName;
		public TextView mContent;
		public ImageView check;
	}

	/**
	 * Puts "#" only between elements, e.g. {"1","0","1"} gives "1#0#1"; an empty array gives ""
	 * and a null array gives null.
	 */
	public static String toString(String[] stringArray) {
		if (stringArray != null) {
			StringBuilder result = new StringBuilder();
			boolean flag = false;
			for (int i = 0; i < stringArray.length; i++) {
				if (flag) {
					result.append("#");
				} else {
					flag = true;
				}
				result.append(stringArray[i]);
			}
			return result.toString();
		}
		return null;
	}

	public String getTypes() {
		return toString(selectList);
	}
}
