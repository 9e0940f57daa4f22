/*
 * Binds FileInfo entries to rows with a name, path, formatted size, icon and check mark, for a
 * screen whose context must be a FileMyClearActivity, because the check listener casts it to that
 * class. getView fills each row from the shared list and gives the check mark a listener that
 * flips the entry's select flag. The public isSelected flag records the all-selected state, and
 * the listener tells the activity through setCheckedResource whenever that flag changes.
 * selectedAll sets every entry and the flag at once, and checkSelected is the all-selected test
 * the listener relies on.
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
import com.prisario.cleanmaster.entity.FileInfo;
import com.prisario.cleanmaster.ui.FileMyClearActivity;
import com.prisario.cleanmaster.util.StorageUtil;
import com.lb.library.DensityUtils;
import com.lb.library.image.ImageInfo;
import com.lb.library.image.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 我的文件清理adapter
 */
public class MyFileAdapter extends BaseAdapter {
    private List<FileInfo> mList;
    private LayoutInflater inflater;
    /**
     * Set true by selectedAll(true) or by a check that leaves no entry unchecked, and set false by
     * selectedAll(false) or by any uncheck; the listener calls the activity only on these changes.
     */
    public boolean isSelected = false;
    private Context mContext;

    /**
     * 40 dp converted to pixels by DensityUtils, requested as both the width and the height of
     * each thumbnail.
     */
    private int itemImgSize;

    public MyFileAdapter(Context context, List<FileInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
        itemImgSize = DensityUtils.dp2px(context, 40.0F);
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws.
     */
    public void refreshData(List<FileInfo> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row carries its
        // ViewHolder in the tag, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_myfile_clean_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.myfile_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.myfile_item_name);
            holder.path = (TextView) convertView.findViewById(R.id.myfile_item_path);
            holder.size = (TextView) convertView.findViewById(R.id.myfile_item_size);
            holder.check = (ImageView) convertView.findViewById(R.id.myfile_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileInfo info = mList.get(position);
        // Without a name, the last path segment is shown, e.g. /sdcard/Download/a.apk gives a.apk;
        // a path with no separator is shown whole, since lastIndexOf gives -1 and the substring
        // starts at 0.
        if (info.getName() == null || "".equals(info.getName())) {
            String name = info.getPath();
            holder.name.setText(name.substring(name.lastIndexOf(File.separator) + 1));
        } else {
            holder.name.setText(info.getName());
        }
        holder.path.setText(info.getPath());
        holder.size.setText(StorageUtil.convertStorage(info.getSize()));
        // Set on every bind so a recycled row does not keep the previous entry's check state.
        holder.check.setSelected(info.isSelect());
        ImageInfo imgInfo = new ImageInfo();
        imgInfo.path = info.getPath();
        imgInfo.width = imgInfo.height = itemImgSize;
        imgInfo.isAdjustSource = true;
        // Types 1, 2 and 3 load through ImageLoader with loader type 0, 1 or 2 and the picture,
        // music or video placeholder; any other type gets the document icon set directly, with no
        // load.
        switch (info.getType()) {
            case 1:
                imgInfo.type = 0;
                imgInfo.defaultImageId = R.drawable.picture_default;
                ImageLoader.getInstance().loadImage(holder.icon, imgInfo);
                break;
            case 2:
                imgInfo.type = 1;
                imgInfo.defaultImageId = R.drawable.music_default;
                ImageLoader.getInstance().loadImage(holder.icon, imgInfo);
                break;
            case 3:
                imgInfo.type = 2;
                imgInfo.defaultImageId = R.drawable.video_default;
                ImageLoader.getInstance().loadImage(holder.icon, imgInfo);
                break;
            default:
                holder.icon.setImageResource(R.drawable.document_default);
                break;
        }
        // The listener is replaced on each bind, so it acts on the entry now shown, not on one
        // from an earlier bind.
        final ViewHolder holder1 = holder;
        holder.check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unchecking always ends the all-selected state, so the activity is told once, and
                // only if the flag was set.
                if (info.isSelect()) {
                    info.setSelect(false);
                    if (isSelected) {
                        ((FileMyClearActivity) mContext).setCheckedResource(false);
                        isSelected = false;
                    }
                } else {
                    info.setSelect(true);
                    // Checking reports all-selected only when the flag was clear and this check
                    // left no entry unchecked, e.g. when it checks the last of three unchecked
                    // entries.
                    if (!isSelected) {
                        if (checkSelected()) {
                            ((FileMyClearActivity) mContext).setCheckedResource(true);
                            isSelected = true;
                        }
                    }
                }
                holder1.check.setSelected(info.isSelect());
            }
        });
        return convertView;
    }

    /**
     * Views looked up once per inflated row and kept in its tag.
     */
    private class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView path;
        public TextView size;
        public ImageView check;
    }

    /**
     * Sets every entry and the flag directly and redraws; unlike the listener, it does not call
     * setCheckedResource.
     */
    public void selectedAll(boolean selected) {
        for (FileInfo info : mList) {
            info.setSelect(selected);
        }
        isSelected = selected;
        notifyDataSetChanged();
    }

    /**
     * Stops at the first unchecked entry; an empty list counts as all selected.
     */
    public boolean checkSelected() {
        for (FileInfo info : mList) {
            if (!info.isSelect()) {
                return false;
            }
        }
        return true;
    }

}
