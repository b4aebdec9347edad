/*
 * Night-run settings screen. The switch row is set from the stored night-sport flag in
 * MovingConfig, and its toggles go to NightSportCheckListener. The other four rows route clicks to
 * this activity's onClick.
 */
package com.dalrira.android.moving.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.view.SettingItemView;

/**
 * 夜跑设置页面<br>
 */
public class NightSportActivity extends BaseActivity implements View.OnClickListener {

	
	private static final String TAG = "NightSportActivity";

	private SettingItemView nightSportView;
	private SettingItemView timeView;
	private SettingItemView sosNumberView;
	private SettingItemView addNumberView;
	private SettingItemView messageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStatusBarStyle();
		setContentView(R.layout.move_activity_night_sport);
		
		initHeader();
		// Must run before loadSportSetting, which dereferences nightSportView.
		initViews();
		loadSportSetting();	

	Logger.logInfo(TAG, "onCreate() done");
	}
	
	/**
	 * 初始化页面头部
	 */
	private void initHeader() {
		initHeader(R.id.night_sport_head);
	
		headerView.showBackButton();
		headerView.hideShare();
		headerView.showTitle();
		// The empty text clears any label beside the back button.
		headerView.setLeftText("");
		headerView.setCenterText(getString(R.string.setting_night_sport_setting));
		// Opaque black title text.
		headerView.setCenterTextColor(Color.parseColor("#FF000000"));
	}
	
	private void initViews(){
		nightSportView = (SettingItemView)findViewById(R.id.night_sport_view);
		// The listener receives the activity itself, so switch changes are handled outside this
		// class.
		nightSportView.setOnSwitchCheckedListener(new NightSportCheckListener(this));
		
		timeView = (SettingItemView)findViewById(R.id.time_view);
		timeView.setOnClickListener(this);
		sosNumberView = (SettingItemView)findViewById(R.id.sos_number_view);
		sosNumberView.setOnClickListener(this);
		addNumberView = (SettingItemView)findViewById(R.id.add_number_view);
		addNumberView.setOnClickListener(this);
		messageView = (SettingItemView)findViewById(R.id.message_view);
		messageView.setOnClickListener(this);
	}

	/**
	 * 加载夜跑设置
	 */
	private void loadSportSetting(){
		// Shows the saved state on each creation. The switch is not re-read when the screen
		// resumes.
		nightSportView.setSwitchChecked(MovingConfig.getInstance(getApplicationContext()).isNightSportOn());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}	
	}
}
