/*
 * A four-option single-choice view used for a reminder interval, a reminder size or a package
 * choice, depending on type. Four row layouts are wired by index to parallel string arrays, and
 * the row matching selecteId is drawn as checked. Tapping row i reports i and its label to the
 * listener. Type 0 uses the day strings; every other type uses the size strings.
 */
package com.prisario.cleanmaster.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.view.skin.ColorImageView;

public class DialogWeek extends LinearLayout  {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Row ids, day labels and size labels are parallel arrays indexed together. They must keep the
	 * same length, four here, or the loop and the click handler go out of bounds.
	 */
	private final int layoutIds[] = { R.id.dialong_line1, R.id.dialong_line2,
			R.id.dialong_line3, R.id.dialong_line4};
	private final int strings[] = {R.string.every_few_days0,R.string.every_few_days1,R.string.every_few_days2,R.string.every_few_days3};
	private final int sizes[] = {R.string.ram_size0,R.string.ram_size1,R.string.ram_size2,R.string.ram_size3};
	private int type;
	/**
	 * Index of the initially checked row; a value outside 0 to 3 leaves every row unchecked.
	 */
	private int selecteId;

//	type = 0，天数选择对话框，type = 1，内存占比选择对话框，type = 2，套餐流量设置对话框
	public DialogWeek(Context context,int type,int selecteId) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.type = type;
		this.selecteId = selecteId;
		initView();
	}

	private void initView(){
		View view = inflater.inflate(R.layout.message_dialog, null);
		TextView title = (TextView)view.findViewById(R.id.dialong_title_text);
		// A type above 2 keeps the layout's default title but still lists the size labels.
		if(type == 0){
			title.setText(context.getString(R.string.reminder_interval));
		}else if(type == 1){
			title.setText(context.getString(R.string.reminder_size));
		}else if(type == 2) {
			title.setText(context.getString(R.string.set_package));
		}

		for (int i = 0; i < layoutIds.length; i++) {
			View itemView = view.findViewById(layoutIds[i]);
			TextView text = (TextView) itemView.findViewById(R.id.dialog_item_text);
			ColorImageView imageView = (ColorImageView) itemView.findViewById(R.id.dialog_item_check);
			if(i == selecteId){
				imageView.setImageResource(R.drawable.select_point_pressed);
				imageView.setColorFilterEnabled(true);
			}else{
				imageView.setImageResource(R.drawable.select_default);
				imageView.setColorFilterEnabled(false);
			}
			if(type == 0){
				text.setText(context.getString(strings[i]));
			}else{
				text.setText(context.getString(sizes[i]));
			}
			

			// Each row gets its own listener holding the loop index, so a tap reports which row it
			// came from.
			itemView.setOnClickListener(new MyOnClickListener(i));
		}

		addView(view);

	}
	
	private OnWeekSelectListener listener;
	
	public void setOnWeekSelectListener(OnWeekSelectListener listener){
		this.listener = listener;
	}
	public interface OnWeekSelectListener{
		public void onWeekSelected(int id,String day);
	}
	
	/**
	 * Non-static, so it reads the enclosing listener, type and context at click time; a listener
	 * set after construction is still used.
	 */
	class MyOnClickListener implements OnClickListener{
		
		private int position;
		
		public MyOnClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The check images are not redrawn on a tap; the choice is only reported.
			if(listener != null){
				if(type == 0){
					listener.onWeekSelected(position, context.getString(strings[position]));
				}else {
					listener.onWeekSelected(position, context.getString(sizes[position]));
				}
			}
			
		}
	}
}
