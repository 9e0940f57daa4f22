/*
 * Shows battery state through PowerObserverService, which PowerSavingParent binds. bindServiceData
 * runs once in onCreate, probably before the connection exists, and again from the parent when the
 * service connects, so only the second call fills in the predicted time and wave level.
 * onCleanEnded refreshes the same views with a new time. The button opens the scan screen or the
 * finished screen depending on IntervalTimeSavingManager.
 */
package com.prisario.cleanmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;
import com.prisario.cleanmaster.model.ColorManager;
import com.prisario.cleanmaster.model.IntervalTimeConsumeManager;
import com.prisario.cleanmaster.model.IntervalTimeSavingManager;
import com.prisario.cleanmaster.util.Utils;
import com.prisario.cleanmaster.view.CustomRoundWaveView;

public class PowerSavingActivity extends PowerSavingParent implements
		View.OnClickListener {
	private CustomRoundWaveView mWaveView;
	private TextView mMessage, mTime;

	// 手机预计还可使用的时间
	protected float mCalculateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power_savingss);
		initView();
		bindServiceData();
	}

	private void initView() {
		mWaveView = (CustomRoundWaveView) findViewById(R.id.level_waveView);
		mMessage = (TextView) findViewById(R.id.level_message);
		mTime = (TextView) findViewById(R.id.level_time);
		findViewById(R.id.level_back).setOnClickListener(this);
		findViewById(R.id.level_btn).setOnClickListener(this);
		mWaveView.setShowCharging(true);
		mWaveView.setCoveredColor(ColorManager.getInstance()
				.getCurrentColor());
	}

	@Override
	protected void bindServiceData() {
		boolean stopFlag = IntervalTimeConsumeManager.getInstance()
				.changedTime(this);
		mMessage.setVisibility(stopFlag?View.VISIBLE:View.GONE);
		// mService is set only in the parent's onServiceConnected.
		if (mService != null) {
			mCalculateTime = mService.calculateTime();
			mTime.setText(getString(R.string.predict_usable,
					Utils.formatMinutes(this, mCalculateTime)));

			// The battery level from the service is used directly as the wave progress.
			int power = mService.getmElectricityLevel();
			int beabovecolor = 0x1affffff;
			int beblowcolor = 0x1affffff;
			if (power <= 15) {
				beabovecolor = 0x1affffff;
				beblowcolor = 0x1affffff;
			}
			mWaveView.setAboveWaveColor(beabovecolor, beblowcolor);
			mWaveView.setProgress(power);
		}
	}

	@Override
	public void onCleanEnded(float nowTime) {
		boolean stopFlag = IntervalTimeConsumeManager.getInstance()
				.changedTime(this);
		mMessage.setVisibility(stopFlag?View.VISIBLE:View.GONE);
		mTime.setText(getString(R.string.predict_usable,
				Utils.formatMinutes(this, nowTime)));
		// No null check is needed here: the parent registers this listener only after mService is
		// assigned.
		int power = mService.getmElectricityLevel();
		int beabovecolor = 0x1affffff;
		int beblowcolor = 0x1affffff;
		if (power <= 15) {
			beabovecolor = 0x1affffff;
			beblowcolor = 0x1affffff;
		}
		mWaveView.setAboveWaveColor(beabovecolor, beblowcolor);
		mWaveView.setProgress(power);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.level_back:
			finish();
			break;
		case R.id.level_btn:
				Intent intent = new Intent();
				boolean optimizeFlag = IntervalTimeSavingManager
						.getInstance().changedTime(this);
				// A type of false makes PowerSavingOkActivity show its already-optimized message
				// with the time hidden.
				if (optimizeFlag) {// 大于间隔时间进行省电扫描
					intent.setClass(this, PowerSavingScanActivity.class);
					intent.putExtra("CalculateTime", mCalculateTime);
				} else {// 小于间隔时间就进入省电扫描结束页
					intent.setClass(this, PowerSavingOkActivity.class);
					intent.putExtra("type", false);
					intent.putExtra("time", -1);
				}
				startActivity(intent);
			break;
		}
	}
}
