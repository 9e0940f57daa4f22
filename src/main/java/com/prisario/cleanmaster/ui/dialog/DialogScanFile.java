/*
 * A multi-select list for choosing file categories in big-file scanning. Labels come from the
 * depictContent array, and the prior selection comes from the stored big-scan neglect-type string
 * split on '#'; both are handed to DialogAdapter. Tapping a row toggles it through the adapter.
 * Confirm passes adapter.getTypes() to the listener, and cancel passes null.
 */
package com.prisario.cleanmaster.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.adapter.DialogAdapter;

public class DialogScanFile extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private String[] selects;
	private Context context;
	private ListView listView;
	private DialogAdapter adapter;

	public DialogScanFile(Context context) {
		super(context);
		this.context = context;
		String[] depictContent = getResources().getStringArray(
				R.array.depictContent);
		// With no stored value, the array keeps the label count with every entry null. A stored
		// value replaces it with the split result, whose length follows the string: e.g. "a#b"
		// gives two entries, and trailing empty pieces are dropped by split.
		selects = new String[depictContent.length];
		String types = MyApplication.mCleanPreference.getBigScanNeglectType();
		if (types != null) {
			selects = types.split("#");
		}
		LayoutInflater.from(context).inflate(R.layout.dialog_scan_file, this);
		listView = (ListView) findViewById(R.id.dialog_scan_file_list);
		adapter = new DialogAdapter(context, depictContent, selects);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel:
			if (listener != null) {
				// Cancel reports null instead of a type string.
				listener.onBtnOnClick(null);
			}
			break;
		case R.id.dialog_confirm:
			if (listener != null) {
				listener.onBtnOnClick(adapter.getTypes());
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection state lives only in the adapter until confirm reads it back.
		adapter.toggleSelect(position);
	}

	private OnSelectListener listener;

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public interface OnSelectListener {
		abstract public void onBtnOnClick(String types);
	}

}
