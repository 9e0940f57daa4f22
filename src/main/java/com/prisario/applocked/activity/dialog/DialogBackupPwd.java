/*
 * A view, not a Dialog itself, holding inflated cancel and confirm buttons; either click becomes a
 * single yes-or-no call on the listener that the host sets.
 */
package com.prisario.applocked.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

/**
 * Asks whether to back up the new password; the answer goes to MyBackupOnClickListener.
 */
public class DialogBackupPwd extends LinearLayout implements View.OnClickListener {
	private MyBackupOnClickListener listener;

	public DialogBackupPwd(Context context) {
		super(context);
		// Inflated without a parent and then added as the only child, so the inflated root's own
		// layout size attributes are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_applocked_dialog_backup, null);
		view.findViewById(R.id.applocked_backup_cancel).setOnClickListener(this);
		view.findViewById(R.id.applocked_backup_confirm).setOnClickListener(this);
		addView(view);
	}

	@Override
	public void onClick(View v) {
		// Clicks that come before a listener is set are ignored.
		if (listener != null) {
			// Any id other than confirm, that is cancel, counts as no.
			listener.onClick(v.getId() == R.id.applocked_backup_confirm);
		}
	}

	public void setMyBackupOnClickListener(MyBackupOnClickListener listener) {
		this.listener = listener;
	}

	public interface MyBackupOnClickListener {
		void onClick(boolean isBackup);
	}
}
