/*
 * Inflates a two-button delete confirmation layout into this view and forwards the user's choice
 * to one registered callback: cancel reports false, confirm reports true. The view does not close
 * itself, so whoever embeds it must set the listener and handle dismissal.
 */
package com.prisario.filemanager.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

public class FileDeleteDialog extends LinearLayout implements View.OnClickListener {

	private DeleteFileClickListener listener;

	public interface DeleteFileClickListener {
		public void onClick(boolean confirmed);
	}

	public FileDeleteDialog(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.dialog_file_delete, this);

		findViewById(R.id.delete_file_cancel).setOnClickListener(this);
		findViewById(R.id.delete_file_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_file_cancel:
			// Taps made before a listener is set are ignored.
			if (listener != null) {
				listener.onClick(false);
			}
			break;

		case R.id.delete_file_confirm:
			if (listener != null) {
				listener.onClick(true);
			}
			break;
		}
	}

	public void setDeleteFileClickListener(DeleteFileClickListener listener) {
		this.listener = listener;
	}
}
