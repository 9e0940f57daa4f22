/*
 * Builds a four-row chooser view plus a cancel button, and reports the user's choice through
 * OnCountSelectListener. The constructor inflates the layout once, labels each row from two
 * parallel arrays, and highlights the row whose index equals selectId. A row click reports that
 * row's index (0 to 3), and cancel reports -1. The listener field is read at click time, so it may
 * be set after construction, and clicks made before it is set are dropped.
 */
package com.prisario.applocked.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.view.skin.ColorImageView;

public class DialogSelectPhotoCount extends LinearLayout {
	private Context mContext;
	private LayoutInflater inflater;
	private int mSelectId;
	/**
	 * Parallel to strings: entry i of each array describes the same row, so both arrays must keep
	 * the same length and order.
	 */
	private final int[] layoutIds = new int[] { R.id.applocked_select_once, R.id.applocked_select_twice, R.id.applocked_select_thrice, R.id.applocked_select_quintic };
	private final int[] strings = new int[] { R.string.once, R.string.twice, R.string.thrice, R.string.quintic };
	private OnCountSelectListener listener;
	private TextView mCancel;

	public DialogSelectPhotoCount(Context context, int selectId) {
		super(context);
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.mSelectId = selectId;
		initView();
	}

	private void initView() {
		// The layout is inflated without a parent and then attached with addView at the end of
		// this method.
		View view = inflater.inflate(R.layout.activity_applocked_dialog_photo_count, null);
		for (int i = 0; i < layoutIds.length; i++) {
			View line = view.findViewById(layoutIds[i]);
			TextView text = (TextView) line.findViewById(R.id.applocked_select_item_text);
			ColorImageView image = (ColorImageView) line.findViewById(R.id.applocked_select_item_icon);
			text.setText(mContext.getString(strings[i]));
			// Only the row whose index matches mSelectId is marked. With selectId 2 the third row
			// is highlighted, and a value outside 0..3 leaves every row plain.
			image.setSelected(i == mSelectId);
			image.setColorFilterEnabled(i == mSelectId);
			line.setOnClickListener(new MyOnClickListener(i));
		}
		mCancel = (TextView) view.findViewById(R.id.applocked_select_cancel);
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// -1 lies outside the row indices 0..3, so the listener can tell a cancel from
					// a choice.
					listener.onCountSelected(-1);
				}
			}
		});
		addView(view);
	}

	/**
	 * Each instance keeps its own row index, so every row reports its own position rather than the
	 * loop's final value.
	 */
	class MyOnClickListener implements android.view.View.OnClickListener {
		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onCountSelected(position);
			}
		}
	}

	public void setOnCountSelectListener(OnCountSelectListener listener) {
		this.listener = listener;
	}

	public interface OnCountSelectListener {
		/**
		 * Receives the row index from layoutIds, or -1 on cancel, not a numeric count.
		 */
		void onCountSelected(int count);
	}
}
