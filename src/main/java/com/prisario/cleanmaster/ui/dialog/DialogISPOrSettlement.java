/*
 * A single-field input view reused for four prompts selected by type: operator name, settlement
 * date, data amount and package data amount. The layout is inflated detached, its title, message,
 * unit and input type are set for the type, and only then is it added as a child. setHintText can
 * prefill the field. The buttons report to the listener either a cancel with null text or a
 * confirm with the field's current text, with no parsing or validation done here.
 */
package com.prisario.cleanmaster.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

public class DialogISPOrSettlement extends LinearLayout implements
View.OnClickListener {

	private EditText editText;
	private int type;
	private Context mContext;
	private LayoutInflater inflater;
	public DialogISPOrSettlement(Context context, int type) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.type = type;
		initView();
	}

	//0为运营商信息提示框，1为结算日期设置提示框，2为流量设置提示框，3为套餐流量设置提示框
	private void initView(){
		// Inflated with a null root, so nothing is attached yet; addView at the end of this method
		// attaches it once all texts are set.
		View view = inflater.inflate(R.layout.account_day_dialog, null);
		TextView accout_title = (TextView)view.findViewById(R.id.accout_title);
		TextView accout_message = (TextView)view.findViewById(R.id.accout_message);
		TextView accout_text = (TextView)view.findViewById(R.id.accout_text);
		editText = (EditText)view.findViewById(R.id.accout_edit);
		TextView accout_unit = (TextView)view.findViewById(R.id.accout_unit);
		TextView accout_cancel = (TextView)view.findViewById(R.id.accout_cancel);
		TextView accout_confirm = (TextView)view.findViewById(R.id.accout_confirm);
		accout_cancel.setOnClickListener(this);
		accout_confirm.setOnClickListener(this);
		// A type outside 0 to 3 matches no case and keeps the layout's default texts, visibilities
		// and input type.
		switch(type){
		case 0:
			accout_title.setText(mContext.getString(R.string.operator_information));
			accout_message.setVisibility(View.GONE);
			accout_unit.setVisibility(View.GONE);
			// Only the operator prompt allows free text. The other three restrict the keyboard to
			// numbers, but the value is still delivered as a String.
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			accout_text.setText(mContext.getString(R.string.operator_name));
			break;
		case 1:
			accout_title.setText(mContext.getString(R.string.set_settlement_date));
			accout_unit.setVisibility(View.GONE);
			accout_message.setVisibility(View.VISIBLE);
			accout_message.setText(mContext.getString(R.string.set_settlement_time));
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			accout_text.setText(mContext.getString(R.string.please_enter_a_date));
			break;
		case 2:
			accout_title.setText(mContext.getString(R.string.Set_flow));
			accout_unit.setVisibility(View.VISIBLE);
			accout_message.setVisibility(View.VISIBLE);
			accout_message.setText(mContext.getString(R.string.set_traffic));
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			accout_text.setText(mContext.getString(R.string.please_input_flow));
			break;
		case 3:
			accout_title.setText(mContext.getString(R.string.set_package));
			accout_unit.setVisibility(View.VISIBLE);
			accout_message.setVisibility(View.VISIBLE);
			accout_message.setText(mContext.getString(R.string.set_traffic_message));
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			accout_text.setText(mContext.getString(R.string.please_input_flow));
			break;
		}
		
		addView(view);
	}

	/**
	 * Sets the field's actual text rather than a hint, so confirming without edits returns exactly
	 * this value.
	 */
	public void setHintText(String text){
		editText.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.accout_cancel:
			if(listener != null){
				// Cancel passes null as the text, so a listener has to check the flag before
				// reading it.
				listener.onClick(false, null);
			}
			break;	
		case R.id.accout_confirm:
			if(listener != null){
				listener.onClick(true, editText.getText().toString());
			}
			break;
		}
	}

	private OnISPOrSettlementClickListener listener;

	public void setISPOrSettlementClickListener(
			OnISPOrSettlementClickListener listener) {
		this.listener = listener;
	}

	public interface OnISPOrSettlementClickListener {
		public void onClick(boolean isEnabled, String edit);
	}

}
