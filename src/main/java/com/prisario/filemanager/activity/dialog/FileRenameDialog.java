/*
 * Shows an editable field prefilled with the current name and reports the outcome to one
 * registered callback: null for cancel or an unchanged name, otherwise the trimmed new name. An
 * empty entry keeps the view open and shows a toast instead of calling back.
 */
package com.prisario.filemanager.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.applocked.util.MyToast;

public class FileRenameDialog extends LinearLayout implements View.OnClickListener {

	private FileRenameClickListener listener;
	private EditText mEditText;
	private String fileName;
	private Context mContext;

	public interface FileRenameClickListener {
		public void onClick(String name);
	}

	public FileRenameDialog(Context context, String fileName) {
		super(context);

		this.mContext = context;
		this.fileName = fileName;

		LayoutInflater.from(context).inflate(R.layout.dialog_file_rename, this);

		findViewById(R.id.file_rename_cancel).setOnClickListener(this);
		findViewById(R.id.file_rename_confirm).setOnClickListener(this);

		mEditText = (EditText) findViewById(R.id.file_rename_edit);
		mEditText.setText(fileName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_rename_cancel:
			if (listener != null) {
				listener.onClick(null);
			}
			break;

		case R.id.file_rename_confirm:
			// Trimming drops surrounding spaces, so " a.txt " is reported as "a.txt".
			String name = mEditText.getText().toString().trim();

			if (name.isEmpty() || "".equals(name)) {
				MyToast.showToast(mContext,
						mContext.getString(R.string.rename_null));
				return;
			}

			// Entering the original name again is treated like cancel, so the callback never
			// receives a rename of a file onto its own name.
			if (fileName.equals(name)) {
				if (listener != null) {
					listener.onClick(null);
				}
			} else {
				if (listener != null) {
					listener.onClick(name);
				}
			}

			break;
		}
	}

	public void setFileRenameClickListener(FileRenameClickListener listener) {
		this.listener = listener;
	}
}
