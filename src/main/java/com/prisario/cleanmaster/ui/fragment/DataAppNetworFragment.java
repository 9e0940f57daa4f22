/*
 * Shows a per-app traffic list passed in through the constructor, or an empty-state text when
 * there is nothing to show. onCreateView decides once which of the two views is visible and, for a
 * non-empty list, binds a FlowAdapter over that same list.
 */
package com.prisario.cleanmaster.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.adapter.FlowAdapter;
import com.prisario.cleanmaster.bean.AppTraffic;

import java.util.ArrayList;
import java.util.List;

public class DataAppNetworFragment extends Fragment {
    private ListView listView;
    private FlowAdapter adapter;
    private TextView emptyText;// 空背景
    /**
     * Defaults to an empty list, so a fragment made with the no-argument constructor shows the
     * empty text.
     */
    private List<AppTraffic> list = new ArrayList<AppTraffic>();
    private Context context;

    public DataAppNetworFragment() {
    }

    /**
     * The reference is stored as passed, not copied; a null list is handled in onCreateView the
     * same way as an empty one.
     */
    public DataAppNetworFragment(List<AppTraffic> list) {
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_app, container, false);
        listView = (ListView) view.findViewById(R.id.network_manage_listView);
        emptyText = (TextView) view.findViewById(R.id.network_manage_empty);
        // Null and empty both hide the list and show the empty text; only a list with at least one
        // entry gets an adapter.
        if (null != list && list.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            adapter = new FlowAdapter(context, list);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
