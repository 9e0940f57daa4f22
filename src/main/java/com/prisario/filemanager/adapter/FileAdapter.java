/*
 * Binds a list of FileItem entries to list-view rows, reusing inflated rows through a ViewHolder
 * kept in each row's tag. Each bind reads the shared FileController mode. In edit mode every row
 * shows a check mark that follows the item's isSelected flag; otherwise directories show a forward
 * arrow and files show neither. Directories show their child count and a folder icon, while files
 * show their formatted size and an icon chosen from their MediaFile type.
 */
package com.prisario.filemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.view.skin.ColorImageView;
import com.prisario.filemanager.mode.FileController;
import com.prisario.filemanager.mode.FileItem;
import com.prisario.filemanager.mode.MediaFile;
import com.prisario.filemanager.util.Util;

import java.util.List;

public class FileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<FileItem> mList;

	public FileAdapter(Context context, List<FileItem> list) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}

	/**
	 * Keeps the passed list by reference rather than copying it, so later changes to that list
	 * appear on the next notifyDataSetChanged.
	 */
	public void resetData(List<FileItem> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public FileItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_file_item, null);
			holder = new ViewHolder();
			holder.icon = (ColorImageView) convertView.findViewById(R.id.folder_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.folder_item_title);
			holder.desc = (TextView) convertView.findViewById(R.id.folder_item_desc);
			holder.next = (ImageView) convertView.findViewById(R.id.folder_item_next);
			holder.check = (ColorImageView) convertView.findViewById(R.id.folder_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FileItem ent = mList.get(position);

		holder.title.setText(ent.file.getName());

		// Rows are recycled, so every branch below sets the visibility of both the arrow and the
		// check mark; this keeps a row from carrying over a previous row's state.
		if (ent.file.isDirectory()) {
			if (FileController.getInstance().getCurrentMode() == FileController.OPERATION_EDIT_TYPE) {
				holder.check.setVisibility(View.VISIBLE);
				holder.next.setVisibility(View.GONE);
				holder.check.setSelected(ent.isSelected);
				holder.check.setColorFilterEnabled(ent.isSelected);
			} else {
				holder.next.setVisibility(View.VISIBLE);
				holder.check.setVisibility(View.GONE);
			}
			// ent.count is filled in only for directories when they are listed, and is 0 when the
			// directory cannot be listed.
			holder.desc.setText(mContext.getString(R.string.listView_item_message, ent.count));
			holder.icon.setImageResource(R.drawable.file_icon_folder);
		} else {
			holder.next.setVisibility(View.GONE);
			if (FileController.getInstance().getCurrentMode() == FileController.OPERATION_EDIT_TYPE) {
				holder.check.setVisibility(View.VISIBLE);
				holder.check.setSelected(ent.isSelected);
				holder.check.setColorFilterEnabled(ent.isSelected);
			} else {
				holder.check.setVisibility(View.GONE);
			}
			holder.desc.setText(Util.convertStorage(ent.size));

			// type is null for entries that were not regular files when listed; those fall back to
			// the generic icon, as FILE_TYPE_UNKNOWN does.
			if (ent.type != null) {
				if (ent.type.fileType == MediaFile.FILE_TYPE_AUDIO) {
					holder.icon.setImageResource(R.drawable.file_icon_audio);
				} else if (ent.type.fileType == MediaFile.FILE_TYPE_VIDEO) {
					holder.icon.setImageResource(R.drawable.file_icon_video);
				} else if (ent.type.fileType == MediaFile.FILE_TYPE_IMAGE) {
					holder.icon.setImageResource(R.drawable.file_icon_image);
				} else if (ent.type.fileType == MediaFile.FILE_TYPE_APK) {
					holder.icon.setImageResource(R.drawable.file_icon_apk);
				} else if (ent.type.fileType == MediaFile.FILE_TYPE_TEXT) {
					holder.icon.setImageResource(R.drawable.file_icon_txt);
				} else if (ent.type.fileType == MediaFile.FILE_TYPE_ZIP) {
					holder.icon.setImageResource(R.drawable.file_icon_zip);
				} else if (ent.type.fileType == MediaFile.FILE_TYPE_UNKNOWN) {
					holder.icon.setImageResource(R.drawable.file_icon_other);
				}
			} else {
				holder.icon.setImageResource(R.drawable.file_icon_other);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ColorImageView icon;
		TextView title;
		TextView desc;
		ImageView next;
		ColorImageView check;
	}

}
