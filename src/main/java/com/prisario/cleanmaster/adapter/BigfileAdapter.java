/*
 * Shows FileInfo rows in a list, each with a name, a path, a formatted size, a select toggle and
 * an icon chosen by a numeric type code. Tapping the select area flips the entity's own select
 * flag, so callers read the selection from the list they passed in. Tapping the row opens a
 * details dialog. That dialog's confirm button launches an ACTION_VIEW intent whose MIME type
 * comes from the same type codes. refreshData swaps the list reference and redraws.
 */
package com.prisario.cleanmaster.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.entity.FileInfo;
import com.prisario.cleanmaster.util.FileManager;
import com.prisario.cleanmaster.util.StorageUtil;
import com.lb.library.DensityUtils;
import com.lb.library.image.ImageInfo;
import com.lb.library.image.ImageLoader;

import java.io.File;
import java.util.List;

/**
 *
 * @Description: 大文件清理适配器
 */
public class BigfileAdapter extends BaseAdapter{
    private List<FileInfo> mList;
    private LayoutInflater inflater;
    private int itemImgSize;
    private Context context;
    /**
     * Keeps the caller's list reference rather than a copy. The icon size is 40dp converted to
     * pixels once, for example 80 px at density 2.0.
     */
    public BigfileAdapter(Context context, List<FileInfo> list) {
        inflater=LayoutInflater.from(context);
        this.context = context;
        this.mList = list;
        itemImgSize = DensityUtils.dp2px(context, 40.0F);
    }
    public void refreshData(List<FileInfo> list) {
        // A null list is allowed here, because getCount then reports zero rows and no row is ever
        // bound.
        this.mList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public FileInfo getItem(int position) {
        // Unlike getCount, this method and getView assume a non-null list and a valid position.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when a
        // row is first inflated.
        if(view==null){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.bigfile_adapter_layout, null);
            holder.layout=(LinearLayout) view.findViewById(R.id.item_layout);
            holder.mName=(TextView) view.findViewById(R.id.bigfile_item_name);
            holder.mPath=(TextView) view.findViewById(R.id.bigfile_item_path);
            holder.mSize=(TextView) view.findViewById(R.id.bigfile_item_size);
            holder.mSelectView = (LinearLayout) view.findViewById(R.id.bigfile_item_select_view);
            holder.mSelect = (ImageView) view.findViewById(R.id.bigfile_item_select);
            holder.mIcon=(ImageView) view.findViewById(R.id.bigfile_item_icon);
            view.setTag(holder);
        }else {
            holder=(ViewHolder) view.getTag();
        }
        final FileInfo info = mList.get(position);
        // A null or empty name falls back to the last path segment, for example "/sdcard/a/b.mp4"
        // gives "b.mp4". A path with no separator gives -1 + 1 = 0, so the whole path is shown.
        // The path itself must not be null.
        if (info.getName() != null && !"".equals(info.getName())) {
            holder.mName.setText(info.getName());
        }else {
            String name = info.getPath();
            name = name.substring(name.lastIndexOf(File.separator) + 1);
            holder.mName.setText(name);
        }
        holder.mPath.setText(info.getPath());
        holder.mSize.setText(StorageUtil.convertStorage(info.getSize()));

        // This final copy lets the listeners reach the holder. Both listeners are set again on
        // every bind, so a recycled row always acts on its current FileInfo.
        final ViewHolder holder1 = holder;
        // The selected state is restored from the entity on each bind, because a recycled view
        // still carries the previous row's state.
        holder.mSelect.setSelected(info.isSelect());

        ImageInfo imgInfo = new ImageInfo();
        imgInfo.path = info.getPath();
        imgInfo.width = itemImgSize;
        imgInfo.height = itemImgSize;
        imgInfo.isAdjustSource = true;
        // Types 3, 2 and 1 load a thumbnail through ImageLoader, with loader types 2, 1 and 0 and
        // a matching fallback drawable. Types 4 and 5 and every other value get a fixed drawable
        // and no loading.
        switch (info.getType()) {
        case 3:
            imgInfo.type = 2;
            imgInfo.defaultImageId = R.drawable.video_default;
            ImageLoader.getInstance().loadImage(holder.mIcon, imgInfo);
            break;
        case 2:
            imgInfo.type = 1;
            imgInfo.defaultImageId = R.drawable.music_default;
            ImageLoader.getInstance().loadImage(holder.mIcon, imgInfo);
            break;
        case 1:
            imgInfo.type = 0;
            imgInfo.defaultImageId = R.drawable.picture_default;
            ImageLoader.getInstance().loadImage(holder.mIcon, imgInfo);
            break;
        case 4:
            holder.mIcon.setImageResource(R.drawable.document_default);
            break;
        case 5:
            holder.mIcon.setImageResource(R.drawable.install_default);
            break;
        default:
            holder.mIcon.setImageResource(R.drawable.other_image);
            break;
        }
        // The toggle updates both the entity and this row's view directly, without
        // notifyDataSetChanged, so only this row changes.
        holder.mSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.isSelect()) {
                    info.setSelect(false);
                    holder1.mSelect.setSelected(false);
                }else {
                    info.setSelect(true);
                    holder1.mSelect.setSelected(true);
                }
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(info);
            }
        });

        return view;
    }

    /**
     * Builds a dark-themed dialog from a custom layout with its own cancel and confirm views,
     * rather than the builder's buttons.
     */
    private void showDialog(final FileInfo fileInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_DARK);
        View view = inflater.inflate(
                R.layout.look_over_dialog, null);
        builder.setView(view);
        TextView name = (TextView) view.findViewById(R.id.file_name);
        String namePath = fileInfo.getName();
        // Uses the same name fallback as getView: the last path segment when the name is null or
        // empty.
        if (namePath != null && !"".equals(namePath)) {
            name.setText(fileInfo.getName());
        }else {
            String path = fileInfo.getPath();
            path = path.substring(path.lastIndexOf(File.separator) + 1);
            name.setText(path);
        }
        TextView path = (TextView) view.findViewById(R.id.file_path);
        path.setText(context.getResources().getString(
                R.string.file_position, fileInfo.getPath()));
        TextView size = (TextView) view.findViewById(R.id.file_size);
        size.setText(context.getResources().getString(
                R.string.file_size_dialog,
                StorageUtil.convertStorage(fileInfo.getSize())));
        TextView cancel = (TextView) view.findViewById(R.id.file_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.file_confirm);
        // The dialog is created before the listeners are attached so both click handlers can
        // capture it and dismiss it.
        final AlertDialog dialog = builder.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent it = new Intent();
                it.setAction(android.content.Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's context
                // is not an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String type = "*/*";
                switch (fileInfo.getType()) {
                case 3:
                    type = "video/*";
                    break;
                case 2:
                    type = "audio/*";
                    break;
                case 1:
                    type = "image/*";
                    break;
                default:
                    if (FileManager.isApkInclude(fileInfo.getPath())) {
                        type = "application/vnd.android.package-archive";
                    }
                    break;
                }
                Uri uri = Uri.fromFile(new File(fileInfo.getPath()));
                it.setDataAndType(uri, type);
                context.startActivity(it);
            }
        });
        dialog.show();

    }
    private class ViewHolder{
        public TextView mName;
        public TextView mPath;
        public TextView mSize;
        public ImageView mSelect;
        public ImageView mIcon;
        public LinearLayout mSelectView, layout;
    }
}
