/*
 * Lists apps or installer files in one of three modes chosen by type. Type 0 shows a date and size
 * with a check mark, and type 1 shows the version and size with a check mark. Any other type hides
 * the check, moves the size into the description line, and turns the size text into a "move to SD"
 * button. That button's taps go to the OnMoveApkListener, if one is set. Fallback texts are read
 * once in the constructor.
 */
package com.prisario.cleanmaster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.util.DateUtil;
import com.prisario.cleanmaster.util.StorageUtil;
import com.lb.library.FileUtil;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	/**
	 * 0 and 1 select the check-mark layouts; any other value selects the move-button layout.
	 */
	private int type;
	private LayoutInflater inflater;
	private List<AppEntity> mList;
	private Context mContext;
	private String unknown;
	private String moveTo;
	private OnMoveApkListener listener;

	public ListViewAdapter(Context context, int type, List<AppEntity> list) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.type = type;
		mList = list;
		unknown = context.getResources().getString(R.string.unknown);
		moveTo = context.getResources().getString(R.string.move_to_SD);
	}

	public void refreshData(int type, List<AppEntity> list) {
		this.type = type;
		mList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Updates only the check mark of a row built by getView, since it casts the row's tag to
	 * ViewHolder; a null view is ignored.
	 */
	public void refreshViewData(View convertView, int position) {
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.mCheck = (ImageView) convertView.findViewById(R.id.apps_item_check);
			AppEntity ent = mList.get(position);
			holder.mCheck.setSelected(ent.isSelect());
		}
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public AppEntity getItem(int location) {
		return mList.get(location);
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
			convertView = inflater.inflate(R.layout.activity_app_item, null);
			holder.mName = (TextView) convertView
					.findViewById(R.id.apps_item_name);
			holder.mDesc = (TextView) convertView
					.findViewById(R.id.apps_item_desc);
			holder.mSize = (TextView) convertView
					.findViewById(R.id.apps_item_size);
			holder.mCheck = (ImageView) convertView
					.findViewById(R.id.apps_item_check);
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.apps_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AppEntity ent = mList.get(index);
		if (ent.getIcon() == null) {
			holder.mIcon.setImageResource(R.drawable.install_default);
		} else {
			holder.mIcon.setImageDrawable(ent.getIcon());
		}
		if (ent.getName() == null) {
			// Items without an app name fall back to the file name taken from their path.
			holder.mName.setText(FileUtil.getFileName(ent.getPath()));
		} else {
			holder.mName.setText(ent.getName());
		}
		if (type == 0) {
			holder.mDesc.setText(DateUtil.getTime(ent.getTime()));
			holder.mSize.setText(StorageUtil.convertStorage(ent.getSize()));
			// Rows are recycled and may carry the button styling and click from the other layout,
			// so the plain size styling, with no click, is restored here.
			holder.mSize.setBackgroundColor(Color.TRANSPARENT);
			holder.mSize.setTextColor(mContext.getResources().getColor(R.color.font_bluck));
			holder.mSize.setOnClickListener(null);
			holder.mSize.setClickable(false);
			holder.mCheck.setSelected(ent.isSelect());
			holder.mCheck.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			// Items with no version show the unknown text loaded in the constructor.
			if (ent.getVersion() == null) {
				holder.mDesc.setText(unknown);
			} else {
				holder.mDesc.setText(ent.getVersion());
			}
			holder.mSize.setText(StorageUtil.convertStorage(ent.getSize()));
			// Same reset as type 0, so a recycled button row shows plain size text here as well.
			holder.mSize.setBackgroundColor(Color.TRANSPARENT);
			holder.mSize.setTextColor(mContext.getResources().getColor(R.color.font_bluck));
			holder.mSize.setOnClickListener(null);
			holder.mSize.setClickable(false);
			holder.mCheck.setSelected(ent.isSelect());
			holder.mCheck.setVisibility(View.VISIBLE);
		} else {
			// Rows in this mode get the list item background colour and lose the check mark.
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.listView_item_color));
			holder.mCheck.setVisibility(View.GONE);
			// The description line carries the size here, freeing the size view to act as the
			// button.
			holder.mDesc.setText(StorageUtil.convertStorage(ent.getSize()));
			holder.mSize.setText(moveTo);
			holder.mSize.setBackgroundResource(R.drawable.move_sd_selector);
			holder.mSize.setTextColor(Color.WHITE);
			// The button does nothing until a listener is set through setOnMoveApkListener.
			holder.mSize.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onMoveApk(ent);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		public TextView mName;
		public TextView mDesc;
		public TextView mSize;
		public ImageView mCheck;
		public ImageView mIcon;
	}
	
	/**
	 * Holds a single listener that replaces any earlier one; passing null makes the button do
	 * nothing.
	 */
	public void setOnMoveApkListener(OnMoveApkListener listener){
		this.listener = listener;
	}
	
	/**
	 * Called with the row's item when its move button is tapped.
	 */
	public interface OnMoveApkListener{
		public void onMoveApk(AppEntity apk);
	}
}
