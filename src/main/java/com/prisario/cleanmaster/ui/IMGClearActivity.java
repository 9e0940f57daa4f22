/*
 * Lists images found by ImageManager, grouped into expandable sections, and deletes the ones the
 * user selects. LoadDataTask loads and groups the images off the main thread, then refills
 * itemList, which the ExpandableAdapter shares, and expands every group. The clean button starts
 * CleanPictureTask, which deletes each selected file, drops deleted images and emptied groups from
 * the lists and reports failures by toast. Once no image is left, the button becomes a finish
 * button.
 */
package com.prisario.cleanmaster.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.applocked.util.MyToast;
import com.prisario.cleanmaster.adapter.ExpandableAdapter;
import com.prisario.cleanmaster.entity.ImageEntity;
import com.prisario.cleanmaster.entity.ImageInfo;
import com.prisario.cleanmaster.ui.dialog.DialogHelp;
import com.prisario.cleanmaster.util.FileUtil;
import com.prisario.cleanmaster.util.ImageManager;
import com.prisario.cleanmaster.util.StorageUtil;
import com.lb.library.L;
import com.lb.library.progress.CommenProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class IMGClearActivity extends ActivityBase implements View.OnClickListener {
    private LinearLayout emptyView;
    private TextView mButton;
    private TextView mMessage;
    private ExpandableListView listView;// 可展开的ListView
    private ExpandableAdapter mAdapter;
    /**
     * Shared with the adapter: both tasks clear and refill this same list object instead of
     * replacing it, so the reference held by ExpandableAdapter keeps pointing at current data.
     */
    private List<ImageEntity> itemList = new ArrayList<ImageEntity>();
    /**
     * True while a clean task runs, so repeated taps cannot start a second one; reset in
     * CleanPictureTask.onPostExecute.
     */
    private boolean isCleanPicture = false;
    /**
     * Set once the last image is gone; from then on the clean button only finishes with RESULT_OK.
     */
    private boolean isComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        findViewById(R.id.clean_back).setOnClickListener(this);
        findViewById(R.id.clean_help).setOnClickListener(this);
        mButton = (TextView) findViewById(R.id.clean_button);
        mButton.setOnClickListener(this);
        mMessage = (TextView) findViewById(R.id.clean_message);
        emptyView = (LinearLayout) findViewById(R.id.clean_empty);
        listView = (ExpandableListView) findViewById(R.id.clean_listView);
        listView.setGroupIndicator(null);

        mAdapter = new ExpandableAdapter(this, itemList);
        listView.setAdapter(mAdapter);
        new LoadDataTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.clean_help:
                showHelpDialog();
                break;
            case R.id.clean_button:
                if (isComplete) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (checkSelected()) {
                        if (!isCleanPicture) {
                            isCleanPicture = true;
                            new CleanPictureTask().execute();
                        }
                    } else {
                        MyToast.showToast(this, getString(R.string.select_image));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sums the size of every listed image, selected or not, and shows the total formatted by
     * convertStorage; called after loading and after each clean.
     */
    public void updateItemState() {
        long size = 0;
        for (ImageEntity item : itemList) {
            for (ImageInfo info : item.list) {
                size += info.getSize();
            }
        }
        mMessage.setText(getString(R.string.clean_space, StorageUtil.convertStorage(size)));
    }

    /**
     * Stops at the first selected image; the inner break alone would move on to the next group,
     * hence the second check. An empty list returns false, which leads to the select-image toast.
     */
    private boolean checkSelected() {
        boolean selected = false;
        for (ImageEntity item : itemList) {
            for (ImageInfo info : item.list) {
                if (info.isSelect()) {
                    selected = true;
                    break;
                }
            }
            if (selected) {
                break;
            }
        }
        return selected;
    }

    /**
     * 加载数据
     */
    class LoadDataTask extends AsyncTask<String, String, List<ImageEntity>> {

        @Override
        protected void onPreExecute() {
            // Shown before loading starts and dismissed first thing in onPostExecute.
            CommenProgressDialog.showProgressDialog(IMGClearActivity.this, getString(R.string.being_loaded));
        }

        @Override
        protected List<ImageEntity> doInBackground(String... params) {
            // Runs on a worker thread; the grouped result only reaches itemList later on the main
            // thread.
            List<ImageInfo> list = ImageManager.loadSmallList(IMGClearActivity.this);
            return ImageManager.getGroupImageList(list);
        }

        @Override
        protected void onPostExecute(List<ImageEntity> result) {
            CommenProgressDialog.dismissDialogInActivity(IMGClearActivity.this);
            itemList.clear();
            itemList.addAll(result);
            mAdapter.refreshData(itemList);
            updateItemState();
            // Every group is expanded after the data is set, so all images are visible without
            // tapping headers.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
    }

    class CleanPictureTask extends AsyncTask<Void, Void, List<ImageEntity>> {
        int deleteCount = 0;
        int successCount = 0;
        int errorCount = 0;

        @Override
        protected List<ImageEntity> doInBackground(Void... params) {
            // empList is a copy, so emptied groups can be removed from it while the outer loop
            // still walks itemList.
            List<ImageEntity> empList = new ArrayList<ImageEntity>(itemList);
            for (ImageEntity entity : itemList) {
                List<ImageInfo> items = entity.list;
                // Iterates a copy of the group's images because removing from the list being
                // iterated would throw ConcurrentModificationException.
                List<ImageInfo> emps = new ArrayList<ImageInfo>(items);
                for (ImageInfo image : emps) {
                    if (image.isSelect()) {
                        deleteCount++;
                        // Only a successful delete is counted as success and removed from the
                        // list; a failed one stays listed.
                        if (FileUtil.deleteFile(image.getPath())) {
                            successCount++;
                            Uri data = Uri.parse("file://" + image.getPath());
                            // Asks the media scanner to rescan the deleted path so the media store
                            // drops its entry.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
                            items.remove(image);
                            // With a group of two selected images, the second successful delete
                            // empties the group's list and the group leaves empList.
                            if (items.size() == 0) {
                                empList.remove(entity);
                            }
                        } else {
                            errorCount++;
                        }
                    }
                }
            }
            return empList;
        }

        @Override
        protected void onPostExecute(List<ImageEntity> result) {
            L.e("CleanPictureTask", "onPostExecute：" + result.size());
            isCleanPicture = false;
            // Example: 5 selected with 1 failure gives the count message with "4" and "1"; a
            // single selected file that fails gives the plain error text. No toast appears when
            // nothing failed.
            if (deleteCount > 1) {
                if (errorCount > 0) {
                    MyToast.showToast(IMGClearActivity.this,
                            getString(R.string.clean_file_error2, successCount + "", errorCount + ""));
                }
            } else {
                if (errorCount > 0) {
                    MyToast.showToast(IMGClearActivity.this, getString(R.string.clean_file_error));
                }
            }
            itemList.clear();
            itemList.addAll(result);
            updateItemState();
            // An empty result switches to the empty view and marks the screen complete; otherwise
            // the adapter is refreshed with the remaining images.
            if (itemList.size() == 0) {
                isComplete = true;
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                mButton.setText(getString(R.string.speed_complete));
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mAdapter.refreshData(itemList);
            }
        }
    }

    private void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(IMGClearActivity.this, AlertDialog.THEME_HOLO_DARK);
        DialogHelp view = new DialogHelp(IMGClearActivity.this, DialogHelp.HELP_CLEAR_TYPE, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.setOnConfirmListener(new DialogHelp.OnConfirmListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
