/*
 * Shows how much of this month's data allowance is left. A switch turns traffic monitoring on or
 * off, and setupTrafficData redraws the wave gauge and labels from the stored limit, the month's
 * recorded traffic, a baseline and a manually used amount. onCreate picks the switch artwork that
 * matches the current skin colour, wires the clickable views and draws once. Each toggle, and each
 * return from FlowSettingActivity, calls setupTrafficData again so the screen follows the saved
 * preferences. The on/off state lives both in isOpenNetraffic and in the preference, and the click
 * handlers write both together.
 */
package com.prisario.cleanmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.MyApplication;
import com.prisario.applocked.activity.ActivityBase;
import com.prisario.cleanmaster.database.DBHandler;
import com.prisario.cleanmaster.entity.StorageSize;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.model.TrafficModel;
import com.prisario.cleanmaster.util.StorageUtil;
import com.prisario.cleanmaster.view.ResidualFlowView;

public class FlowManagerActivity extends ActivityBase implements View.OnClickListener{
	private ImageView mCheckButton;
	private TextView mTotalTraffic;
	private TextView mSetTraffic;
	private ResidualFlowView mWaveView;
	private boolean isOpenNetraffic;
	/**
	 * Position of the current skin colour in the skin colour array, used to pick the matching
	 * switch drawable; it stays 0 when no colour matches.
	 */
	private int colorIndex;
    private final int[] switchs={R.drawable.switch_01,R.drawable.switch_02,R.drawable.switch_03,
    		R.drawable.switch_04,R.drawable.switch_05,R.drawable.switch_06};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow);
		int[] skinColor = ColorManager.getInstance().getSkinColor(this);
		for(int i=0; i<skinColor.length; i++){
			if(skinColor[i] == ColorManager.getInstance().getCurrentColor()){
				colorIndex = i;
				break;
			}
		}
		findViewById(R.id.traffic_back).setOnClickListener(this);
		findViewById(R.id.traffic_setting_view).setOnClickListener(this);
		findViewById(R.id.traffic_internet_view).setOnClickListener(this);
		mCheckButton = (ImageView) findViewById(R.id.traffic_switch);
		mTotalTraffic = (TextView) findViewById(R.id.traffic_text_sum);
		mSetTraffic = (TextView) findViewById(R.id.traffic_text_setting);
		mSetTraffic.setOnClickListener(this);
		
		mCheckButton.setOnClickListener(this);
		mWaveView = (ResidualFlowView) findViewById(R.id.traffic_waveView);
		isOpenNetraffic = MyApplication.mCleanPreference.getNetraffic();
		if(isOpenNetraffic){
		   mCheckButton.setImageResource(switchs[colorIndex]);
		}else{
		   mCheckButton.setImageResource(R.drawable.switch_default);
		}
		mWaveView.setCoveredColor(ColorManager.getInstance().getCurrentColor());
		mWaveView.setShowCharging(true);
		mWaveView.setMessageText(getString(R.string.surplus_this_month));
		setupTrafficData();
	}
	
	private void setupTrafficData() {
		// TrafficModel is asked to update before the stored values below are read.
		TrafficModel.getInstance().updateTraffic(false);
		//获得仪表盘的流量和
		long total = MyApplication.mCleanPreference.getTotalFlow();
		// Three display states: monitoring off shows a turn-on prompt, monitoring on with a limit
		// of 0 shows a set-limit prompt, and otherwise the numbers are drawn.
		if(!MyApplication.mCleanPreference.getNetraffic()){
		    mSetTraffic.setVisibility(View.VISIBLE);
			mSetTraffic.setText(getString(R.string.one_touch));
			mTotalTraffic.setVisibility(View.GONE);
			mWaveView.setShowNumber(false);
		}else if(total == 0){
			mSetTraffic.setVisibility(View.VISIBLE);
			mSetTraffic.setText(getString(R.string.flow_not_set));
			mTotalTraffic.setVisibility(View.GONE);
			mWaveView.setShowNumber(false);
		}else{
			mSetTraffic.setVisibility(View.GONE);
			mTotalTraffic.setVisibility(View.VISIBLE);
			mTotalTraffic.setText(getString(R.string.flow_total,StorageUtil.convertStorageMB(total)));
			mWaveView.setShowNumber(true);
			// Bytes used this month: the first element returned by queryTrafficOfMonth minus the
			// stored baseline.
			long monthUsedBytes = DBHandler.getInstance().queryTrafficOfMonth()[0] - MyApplication.mCleanPreference.getTrafficBaseline();//本月总流量-校准流量
			//剩余流量(MB)
			long trafficReal = total - monthUsedBytes/1024/1024 - MyApplication.mCleanPreference.getUsedTraffic();
			// A negative remainder means the limit has been exceeded: the gauge shows the absolute
			// overage, the excess message and full progress.
			if(trafficReal < 0){
				StorageSize sto = StorageUtil.convertStorageSizeMB(Math.abs(trafficReal));
				mWaveView.setProgressText(sto.value);
				mWaveView.setUnit(sto.suffix);
			    mWaveView.setMessageText(getString(R.string.excess_flow));
				mWaveView.setExcessProgress(100);
				mWaveView.setAboveWaveColor(452984831,452984831);
			}else{
				mWaveView.setMessageText(getString(R.string.surplus_this_month));
				StorageSize sto = StorageUtil.convertStorageSizeMB(trafficReal);
				mWaveView.setProgressText(sto.value);
				// Percent remaining, truncated; 700 * 100.0 / 1024 = 68.36 gives 68. total is
				// non-zero here because the branch above catches 0.
				int pro = (int) (trafficReal * 100.0 / total);
				mWaveView.setProgress(pro);
				mWaveView.setUnit(sto.suffix);
				if(pro<10){
				  mWaveView.setAboveWaveColor(452984831, 452984831);
				}else{
				  mWaveView.setAboveWaveColor(452984831, 452984831);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.traffic_back:
			finish();
			break;
		case R.id.traffic_setting_view:
			// Request code 1; onActivityResult ignores the code and result and just redraws.
			startActivityForResult(new Intent(this, FlowSettingActivity.class), 1);
			break;
		case R.id.traffic_text_setting:
			// When monitoring is off, the text link turns it on just as the switch does; when it
			// is on, the link opens the settings screen.
			if(!isOpenNetraffic){
				isOpenNetraffic = true;
				MyApplication.mCleanPreference.saveNetraffic(isOpenNetraffic);
				mCheckButton.setImageResource(switchs[colorIndex]);
				setupTrafficData();
			}else{
			    startActivityForResult(new Intent(this, FlowSettingActivity.class), 1);
			}
			break;
		case R.id.traffic_internet_view:
			startActivity(new Intent(this, AppNetworActivity.class));
			break;
		case R.id.traffic_switch:
		     // Flips the switch state and its artwork, saves the new state, then redraws so the
		     // labels match it.
		     if(!isOpenNetraffic){
		    	 mCheckButton.setImageResource(switchs[colorIndex]);
		    	 isOpenNetraffic = true;
		     }else{
		    	 mCheckButton.setImageResource(R.drawable.switch_default);
		    	 isOpenNetraffic = false;
		     }
		     MyApplication.mCleanPreference.saveNetraffic(isOpenNetraffic);
		     setupTrafficData();
		break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//流量设置返回
		setupTrafficData();
	}

}
