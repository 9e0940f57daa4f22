/*
 * Lists installed apps, APK package files, or apps that can move to external storage, chosen by
 * currentType. onCreateView builds the views and an adapter over the shared mList. LoadDataTask
 * then fills mList off the main thread, and its onPostExecute refreshes the adapter, the header
 * texts and the list/empty switch. Item taps toggle selection, and the action button uninstalls
 * (type 0) or deletes files (type 1) for the selected entries. Returning from any screen started
 * with REQUESTCODE triggers a full reload.
 */
package com.prisario.cleanmaster.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.util.MyToast;
import com.prisario.cleanmaster.adapter.ListViewAdapter;
import com.prisario.cleanmaster.entity.AppEntity;
import com.prisario.cleanmaster.util.ApkManage;
import com.prisario.cleanmaster.util.FileUtil;
import com.prisario.cleanmaster.util.StorageUtil;
import com.lb.library.L;
import com.lb.library.progress.CommenProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class DataSoftwareFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Shared by the adapter, the load task and the button handler; each load clears and refills it
     * in place rather than replacing it.
     */
    public List<AppEntity> mList = new ArrayList<AppEntity>();
    /**
     * Tags every activity started from here (uninstall, app details), so onActivityResult knows to
     * reload.
     */
    private static final int REQUESTCODE = 66;
    private Activity mActivity;
    /**
     * 0 means installed apps and 1 means APK files; any other value means apps movable to external
     * storage.
     */
    public int currentType;
    private ListViewAdapter mAdapter;
    private LinearLayout mAppsView;
    private TextView mAppsText;
    private ListView mListView;
    private LinearLayout mBtnView;
    private TextView mButton;
    private LinearLayout emptyView;
    private TextView emptyText;

    public DataSoftwareFragment() {

    }

    /**
     * currentType decides which data set is loaded and which texts and buttons are shown. It is
     * kept in the arguments too, so a fragment the system recreates shows the same tab.
     */
    public DataSoftwareFragment(int type) {
        this.currentType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        // The stored argument overrides the field, so a fragment recreated through the no-argument
        // constructor still gets its type.
        if (getArguments() != null) {
            currentType = getArguments().getInt("type");
        }
        View view = inflater.inflate(R.layout.fragment_data, container, false);
        mAppsView = (LinearLayout) view.findViewById(R.id.apps_view);
        mAppsText = (TextView) view.findViewById(R.id.apps_text);
        mListView = (ListView) view.findViewById(R.id.apps_listView);
        mBtnView = (LinearLayout) view.findViewById(R.id.apps_btn_view);
        mButton = (TextView) view.findViewById(R.id.apps_button);
        mButton.setOnClickListener(this);
        emptyView = (LinearLayout) view.findViewById(R.id.apps_empty);
        emptyText = (TextView) view.findViewById(R.id.apps_emptyText);
        // The adapter starts over the still-empty mList and shows data only after LoadDataTask
        // refreshes it.
        mAdapter = new ListViewAdapter(mActivity, currentType, mList);
        // Opens the system app-details screen for the package so the user can move it. The
        // standard settings action is tried first; if starting it throws, the explicit settings
        // component is tried; if that also throws, a toast says the app cannot be moved.
        mAdapter.setOnMoveApkListener(new ListViewAdapter.OnMoveApkListener() {
            @Override
            public void onMoveApk(AppEntity app) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + app.getPackName()));
                    startActivityForResult(intent, REQUESTCODE);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.android.settings",
                                "com.android.settings.applications.InstalledAppDetails");
                        intent.setData(Uri.parse("package:" + app.getPackName()));
                        startActivityForResult(intent, REQUESTCODE);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        MyToast.showToast(mActivity,
                                mActivity.getString(R.string.not_move));
                    }
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // 加载数据
        new LoadDataTask().execute();
        return view;
    }

    /**
     * Sets the header text, button label and empty text for the current type. It reads mList, so
     * it must run after mList is refilled. Type 0 shows the entry count and summed size, type 1
     * shows only the summed size, and other types hide the button row.
     */
    private void initData() {
        if (currentType == 0) {
            // 已下载应用
            mAppsText.setText(getString(R.string.software_quantity, mList.size(),
                    StorageUtil.convertStorage(getAllRamSize())));
            mButton.setText(getString(R.string.unload));
            emptyText.setText(getString(R.string.no_unload_software));
        } else if (currentType == 1) {
            // 安装包

            mAppsText.setText(getString(R.string.not_install, StorageUtil.convertStorage(getAllRamSize())));
            mButton.setText(getString(R.string.delete));
            emptyText.setText(getString(R.string.not_find_installation_package));

        } else {
            // 可以移动到外存应用
            mAppsText.setText(getString(R.string.move_to_SD_card));
            mBtnView.setVisibility(View.GONE);
            emptyText.setText(getString(R.string.no_move_software));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apps_button:
                // The action runs only when at least one item is selected; otherwise the user is
                // asked to select something.
                if (hasSelection()) {
                    // Type 0 starts one system uninstall dialog per selected app, all with the
                    // same request code. mList is not changed here; it is reloaded when results
                    // come back through onActivityResult.
                    if (currentType == 0) {
                        // 已下载应用
                        for (AppEntity app : mList) {
                            if (app.isSelect()) {
                                Intent intent = new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:"
                                        + app.getPackName()));
                                startActivityForResult(intent, REQUESTCODE);
                            }
                        }
                    }
                    if (currentType == 1) {
                        // 安装包
                        List<AppEntity> deleteList = new ArrayList<AppEntity>();
                        for (AppEntity app : mList) {
                            if (app.isSelect()) {
                                boolean ret = FileUtil.deleteFile(app.getPath());
                                if (ret) {
                                    deleteList.add(app);
                                } else {
                                    // A failed delete deselects the entry, so it stays in the list
                                    // unselected; a toast is shown for each failure.
                                    app.setSelect(false);
                                    MyToast.showToast(mActivity,
                                            getString(R.string.exception));
                                }
                            }
                        }
                        // Removal is followed by an adapter refresh, a recount of header totals
                        // and the list/empty switch. For example, three packages with two deleted
                        // leave one entry, so the list stays visible with the size of that
                        // remaining file.
                        mList.removeAll(deleteList);
                        mAdapter.refreshData(1, mList);
                        initData();
                        if (mList.size() > 0) {
                            mAppsView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            mAppsView.setVisibility(View.GONE);
                        }
                    }

                } else {
                    MyToast.showToast(mActivity,
                            getString(R.string.select_the_file_to_process));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps toggle selection for every type except 2.
        if (currentType != 2) {
            AppEntity app = mList.get(position);
            app.setSelect(!app.isSelect());
            // Only the tapped row is redrawn. Its child index is position minus the first visible
            // position; for example, position 12 with first visible 10 gives child 2.
            int visiblePosition = mListView.getFirstVisiblePosition();
            if (position - visiblePosition >= 0) {
                // 得到要更新的item的view
                View viewItem = mListView.getChildAt(position - visiblePosition);
                mAdapter.refreshViewData(viewItem, position);
            }
        }

    }

    /**
     * Shows a progress dialog, loads the entries for currentType on a background thread, then
     * replaces the contents of mList on the main thread.
     */
    class LoadDataTask extends AsyncTask<Void, Void, List<AppEntity>> {

        @Override
        protected void onPreExecute() {
            CommenProgressDialog.showProgressDialog(mActivity,
                    getString(R.string.being_loaded));
        }

        @Override
        protected List<AppEntity> doInBackground(Void... params) {
            List<AppEntity> list = null;
            if (currentType == 0) {
                // 已下载应用
                list = ApkManage.getAllAppInfoList(mActivity);
            } else if (currentType == 1) {
                // 安装包
                list = ApkManage.getAllApkInfoList(mActivity, null, null);
            } else {
                // 外存空间
                List<AppEntity> appList = ApkManage.getAllAppInfoList(mActivity);
                // The movable-app list is derived from the full installed-app list.
                list = ApkManage.getAppStorageList(appList);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<AppEntity> result) {
            // The dialog is dismissed before the isAdded check, so it is closed even when the
            // fragment is no longer attached.
            CommenProgressDialog.dismissDialogInActivity(mActivity);
            // The user may have left the screen while loading.
            if (!isAdded()) {
                return;
            }
            mList.clear();
            mList.addAll(result);
            // Order matters here: the adapter is refreshed first, then the header texts are
            // recomputed from the new mList.
            mAdapter.refreshData(currentType, mList);
            initData();
            if (mList.size() > 0) {
                mAppsView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                mAppsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 滑到顶部
     */
    public void setListViewScrollTop() {
        // Position 0 is the first row of the list.
        mListView.setSelection(0);
    }

    /**
     * Sums getSize over every entry in mList; an empty list gives 0. The header text in initData
     * uses this total.
     */
    private long getAllRamSize() {
        long size = 0;
        for (AppEntity app : mList) {
            size += app.getSize();
        }
        return size;
    }

    /**
     * @return true 有需要处理的项
     */
    private boolean hasSelection() {
        // Stops at the first selected entry; an empty list gives false.
        boolean isEnabled = false;
        for (AppEntity app : mList) {
            if (app.isSelect()) {
                isEnabled = true;
                break;
            }
        }
        return isEnabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers the reload, so cancelling an uninstall dialog also reloads the
        // list.
        if (requestCode == REQUESTCODE) {
            L.e("onActivityResult", "回调");
            // 加载数据
            new LoadDataTask().execute();
        }

    }

}
