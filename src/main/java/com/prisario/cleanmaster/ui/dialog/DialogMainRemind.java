/*
 * A two-button reminder view whose message depends on type. Type 0 shows the interval reminder
 * with the stored interval, type 1 shows the junk amount formatted from size by StorageUtil, and
 * any other value shows a low-storage notice. Cancel and confirm reach the listener as false and
 * true.
 */
package com.prisario.cleanmaster.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.cleanmaster.util.StorageUtil;

public class DialogMainRemind extends LinearLayout implements View.OnClickListener {

	public DialogMainRemind(Context context,int type,long size) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.remind_dialog, this);
		TextView remind_content = (TextView) findViewById(R.id.remind_content);
		TextView remind_cancel = (TextView) findViewById(R.id.remind_cancel);
		TextView remind_confirm = (TextView) findViewById(R.id.remind_confirm);
		remind_cancel.setOnClickListener(this); 
		remind_confirm.setOnClickListener(this);
		// size is read only in the type 1 branch; for other types its value has no effect.
		if(type == 0){
			remind_content.setText(context.getString(R.string.tips_beyond_3_days,MyApplication.mCleanPreference.getInterval()));
		}else if(type == 1){
			remind_content.setText(context.getString(R.string.garbage_tip,StorageUtil.convertStorage(size)));
		}else{
			remind_content.setText(context.getString(R.string.insufficient_storage_space));
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_cancel:
			// With no listener set, either button tap is ignored.
			if (listener != null)
				listener.onClick(false);
			break;
		case R.id.remind_confirm:
			if (listener != null)
				listener.onClick(true);
			break;
		}

	}

	private OnRemindClickListener listener;

	public void setOnRemindClickListener(OnRemindClickListener listener) {
		this.listener = listener;
	}

	public interface OnRemindClickListener {
		public void onClick(boolean isEnable);
	}

}
