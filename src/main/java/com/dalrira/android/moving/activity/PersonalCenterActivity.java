/*
 * Personal center screen. The profile header first uses nickname and avatar from the launching
 * intent, then replaces them with the locally cached PersonInfo when it is valid. Stored totals
 * from MovingConfig are converted and shown. Fresh profile and totals are then requested over the
 * network. Medal and level lines are re-read from config on each resume, so values written by
 * MedalActivity appear on return. Results from child screens either close this screen or reload
 * the user data.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.medal.MedalManager;
import com.dalrira.android.moving.model.PersonInfo;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.view.CustomPersonalInfo;
import com.dalrira.android.moving.view.CustomSimpleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心页面<br>
 */
public class PersonalCenterActivity extends BaseActivity {

	private static final String TAG = "PersonalCenterActivity";

	/**
	 * Child results with this code are handled in onActivityResult. Result 100001 closes this
	 * screen and passes that result up.
	 */
	private static final int REQUEST_CODE_EXIT = 1;
	/**
	 * Child results with this code only trigger a reload of the user data.
	 */
	private static final int REQUEST_CODE_REFRESH = 2;
	
	CustomPersonalInfo personalInfoView;
	
	private TextView levelView;
	private TextView medalView;
	
	private PersonalItemAdapter itemAdapter;

	/**
	 * Entries are string resource ids, used both as the row label and to pick the menu action.
	 */
	private List<Integer> menuItemIds = new ArrayList<Integer>();
	
	QtAccount userInfo;
	PersonInfo userRecord;
	
	String nickname;
	String avatarUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStatusBarStyle();
		setContentView(R.layout.move_activity_personalcenter);
		
		personalInfoView = (CustomPersonalInfo)findViewById(R.id.personal_info);
		
		// initViews must run before onResume, which writes into medalView and levelView assigned
		// there.
		initList();
		initHeader();
		initViews();
		loadUserInfo();
		
		//检查勋章信息
		MedalManager.syncMedalsWithVersion();

	    // The click listeners get this activity, so they can call back into it, for example to
	    // openHistory.
	    findViewById(R.id.personal_metal_ly).setOnClickListener(new PersonalMedalClickListener(this));
	    findViewById(R.id.personal_level_ly).setOnClickListener(new PersonalTitleClickListener(this));	    
	    
		personalInfoView.setPhotoClickListener(new PersonalInfoClickListener(this));
		
		Logger.logInfo(TAG, "onCreate() done");
	}
	
	
	private void loadUserInfo() {
		String pid = getUserProfile().getPid();
		// Cached record is loaded first so the screen has data even when the network is down.
		userRecord = getPersonInfo(pid);

		if (!SystemUtils2.isNetworkAvailable(this)) {
			showToastResId(R.string.move_network_exception);
		} else {
			String q = getUserProfile().getQ();
			String t = getUserProfile().getT();
			
			// Both requests share the same pid, q and t credentials. The profile callback also
			// receives the pid.
			getHttpClient().getUserInfo(pid, q, t, new PersonalProfileCallback(this, pid));
			getHttpClient().getTotalSportsInfo(pid, q, t, new MileageStatsCallback(this));
		}
	}
	
	/**
	 * 初始化页面头部
	 */
	private void initHeader() {
		initHeader(R.id.personal_head);
		
		headerView.showBackButton();
		headerView.showTitle();
		
		headerView.setLeftText("");
		headerView.setCenterText(getString(R.string.move_personalcenter_title_tip));
		headerView.setCenterTextColor(Color.parseColor("#FFFFFF"));
		
		headerView.setSettingsClickListener(new PersonalSettingsClickListener(this));
		headerView.setSettingsIcon(R.drawable.custom_header_white_settings);
		headerView.setBackground(null);
	}
	
	private void initList() {
		menuItemIds.clear();
		// The list holds a single entry, the history row.
		menuItemIds.add(R.string.move_person_history);

		ListView listView = (ListView) findViewById(R.id.personal_lv);
		itemAdapter = new PersonalItemAdapter();
		listView.setAdapter(itemAdapter);
		
		listView.setOnItemClickListener(new PersonalMenuItemClickListener(this));
	}

	final void openHistory(){
		Intent intent = new Intent(this, HistoryRecordActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Falls back to default texts until a medal tip or title has been stored.
		medalView.setText(getString(R.string.move_person_metal)+ MovingConfig.getInstance(this).getString("Medal", getString(R.string.move_person_default_medal)));
		levelView.setText(getString(R.string.move_person_level)+ MovingConfig.getInstance(this).getString("Title", getString(R.string.move_person_default_title)));
	}
	
	/**
	 * 初始化页面
	 */
	private void initViews() {
		levelView = (TextView) findViewById(R.id.personal_level);
		medalView = (TextView) findViewById(R.id.personal_metal);
		
		 // Intent extras are only a fallback; a valid cached PersonInfo below overrides both
		 // values.
		 nickname =BundleUtil.getIntentString(getIntent(), AppConstants.NICKNAME_KEY);
		 avatarUrl = BundleUtil.getIntentString(getIntent(), AppConstants.AVATAR_KEY);
		 
		if(StringUtils.isEmpty(nickname))
			personalInfoView.setNickname(nickname);
		
		userInfo = getUserProfile();
		// Refreshes userRecord only for a valid account; loadUserInfo later reloads it again from
		// the pid.
		if(QtAccount.isValid(userInfo)){
			userRecord = getPersonInfo(userInfo.getPid());
		}
		
		if(PersonInfo.isValid(userRecord)){
			nickname = userRecord.getNickname();
			avatarUrl = userRecord.getAvatar();
		}
		
		if(!StringUtils.isEmpty(nickname)){
			personalInfoView.setNickname(nickname);
		}
		
		// No avatar URL means the default photo is shown.
		if(!StringUtils.isEmpty(avatarUrl)){
			personalInfoView.loadPhoto(avatarUrl);
		}else{
			personalInfoView.showDefaultPhoto();
		}
		
		
		// Empty defaults cover a user with no stored totals yet.
		String mDist = MovingConfig.getInstance(this).getString("total_mileage", "");
		String mCal = MovingConfig.getInstance(this).getString("total_calories", "");
		String mDur = MovingConfig.getInstance(this).getString("total_duration", "");
		
		// Distance is divided by 1000 (5000 becomes 5) and calories by 1. Duration is divided by
		// 3,600,000, the number of milliseconds in an hour, so 7,200,000 becomes 2.
		personalInfoView.setStats(""+StringUtils.formatDivided(mDist, 0, 1000.0), ""+StringUtils.formatDivided(mCal, 0, 1.0), StringUtils.formatDivided(mDur, 0, 60*60*1000.0));
		
	}
	
	
	class PersonalItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuItemIds.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = new CustomSimpleItem(PersonalCenterActivity.this, null);
			}

			((CustomSimpleItem) view).setTextRes(menuItemIds.get(position));
			if (position == 1) {
				((CustomSimpleItem) view).showNewBadge();
			} else {
				((CustomSimpleItem) view).hideNewBadge();
			}

			return view;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 		
		super.onActivityResult(requestCode, resultCode, data);

		// This must come first; otherwise an exit result from the same request code would fall
		// into the reload below.
		if (requestCode == REQUEST_CODE_EXIT && resultCode == 100001) {
			setResult(100001);
			finish();

			return;
		}

		// Any other result from either known request reloads the profile and totals.
		if (requestCode == REQUEST_CODE_EXIT || requestCode == REQUEST_CODE_REFRESH) {
			loadUserInfo();
		}
	}
}
