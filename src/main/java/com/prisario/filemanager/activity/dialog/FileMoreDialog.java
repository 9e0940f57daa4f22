/*
 * Builds a rename/share action view and enables its buttons from the controller's current edit
 * selection, then forwards the chosen action as a type code to one registered callback. Enablement
 * is computed once in the constructor, so the selection must be final before the view is created;
 * later selection changes are not reflected here.
 */
package com.prisario.filemanager.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.filemanager.mode.FileController;
import com.prisario.filemanager.mode.FileItem;

import java.util.List;

public class FileMoreDialog extends LinearLayout implements View.OnClickListener {

	public static final int RESULT_RENAME_TYPE = 0;
	public static final int RESULT_SHARE_TYPE = 1;

	private MoreFileClickListener listener;

	public interface MoreFileClickListener {
		public void onClick(int type);
	}

	public FileMoreDialog(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.dialog_file_more, this);

		TextView rename = (TextView) findViewById(R.id.more_file_rename);
		TextView share = (TextView) findViewById(R.id.more_file_share);

		rename.setOnClickListener(this);
		share.setOnClickListener(this);

		List<FileItem> list = FileController.getInstance().getEditList();

		// Rules: nothing selected disables both; one file enables both; one directory allows
		// rename only; several items never allow rename, and allow share only when none of them is
		// a directory.
		if (list == null || list.size() == 0) {
			rename.setEnabled(false);
			share.setEnabled(false);

		} else if (list.size() == 1) {
			if (list.get(0).file.isDirectory()) {
				rename.setEnabled(true);
				share.setEnabled(false);

			} else {
				rename.setEnabled(true);
				share.setEnabled(true);
			}

		} else {

			// dirCount is only ever 0 or 1. The loop stops at the first directory found.
			int dirCount = 0;
			for (int i = 0; i < list.size(); i++) {
				FileItem item = list.get(i);
				if (item.file.isDirectory()) {
					dirCount++;
					break;
				}
			}

			if (dirCount > 0) {
				rename.setEnabled(false);
				share.setEnabled(false);

			} else {
				rename.setEnabled(false);
				share.setEnabled(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A disabled TextView does not dispatch taps, so only the actions permitted above reach
		// the listener.
		case R.id.more_file_rename:
			if (listener != null) {
				listener.onClick(RESULT_RENAME_TYPE);
			}

			break;

		case R.id.more_file_share:
			if (listener != null) {
				listener.onClick(RESULT_SHARE_TYPE);
			}

			break;
		}
	}

	public void setMoreFileClickListener(MoreFileClickListener listener) {
		this.listener = listener;
	}
}
