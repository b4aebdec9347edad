/*
 * Shows the user's medal wall as a grid. Medal definitions come from the local database, minus
 * those of type "3", and are shown as unearned. A network request for the user's medals is then
 * sent through MedalResponseListener. refreshMedals marks each shown medal whose id appears in the
 * field medals as earned, copies its achievement value, stores a count tip under config key
 * "Medal" and redraws the grid. If the database holds no medals, a sync is started and the screen
 * closes.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.medal.MedalManager;
import com.dalrira.android.moving.model.MedalBean;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.view.CustomMedalView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 勋章页面<br>
 */
public class MedalActivity extends BaseActivity {
	
	
	private static final String TAG = "MedalActivity";
	
	private MedalGridAdapter gridAdapter;	
	/**
	 * Medals that refreshMedals treats as earned. None of the shown methods assign it, so it must
	 * be set before refreshMedals runs, or the for-each loop throws NullPointerException.
	 */
	List<MedalBean> medals;
	
	/**
	 * Backing list of the grid adapter. Filled once in initGridView and then only changed in place
	 * by refreshMedals.
	 */
	private List<MedalBean> displayMedals = new ArrayList<MedalBean>();
	/**
	 * Earned medals keyed by medal id. A later duplicate id overwrites an earlier one, and entries
	 * are never removed between refreshMedals calls.
	 */
	private Map<String, MedalBean> medalsByCode = new HashMap<String, MedalBean>();;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStatusBarStyle();
		setContentView(R.layout.move_activity_medal);
		
		initHeader();
		initGridView();
		// Runs after initGridView so that displayMedals is filled before any earned list arrives
		// to be matched against it.
		requestMedalData();
		
		Logger.logInfo(TAG, "onCreate() done");
	}
	
	private void requestMedalData() {
		 // With no network only a toast appears, and every medal stays shown with its unearned
		 // icon.
		 if (!SystemUtils2.isNetworkAvailable(getApplicationContext())) {
             showToastResId(R.string.move_network_exception);
         } else {
             HttpClient2.getInstance(this).getUserMedal(getUserProfile().getPid(), getUserProfile().getQ(), getUserProfile().getT(), "0", "1", new MedalResponseListener(this));
         }		
	}

	/**
	 * Matches by id only. An earned medal of type "3" goes into the map but is never counted,
	 * because counting walks displayMedals.
	 */
	final void refreshMedals() {
		for(MedalBean medal: this.medals)
			medalsByCode.put(medal.getMedalId(), medal);
		
		// 标记已获得的勋章并统计数量
		int count = 0;
        // Example: 12 shown medals, 3 of whose ids are in the map, give count 3 and three selected
        // entries.
        for (MedalBean medal : displayMedals) {
            if (medalsByCode.containsKey(medal.getMedalId())) {
            	medal.selected = true;
            	// Copies the earned entry's achievement so getView can print it under medals 3019
            	// and 1015.
            	medal.setAchievement(medalsByCode.get(medal.getMedalId()).getAchievement());
                count++;
            }
        }
        
        // The tip string formatted with the count is read by PersonalCenterActivity.onResume under
        // the same "Medal" key.
        MovingConfig.getInstance(this).putString2("Medal", getString(R.string.move_person_default_medal_tip,count+""));
        
        gridAdapter.notifyDataSetChanged();
	}

	private void initGridView() {
		GridView gridView = (GridView) findViewById(R.id.medal_gv);
		gridView.setFadingEdgeLength(0);
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		List<MedalBean> medals = MovingDatabase.getInstance(this).getMedals();
		// finish() does not leave this method, so the adapter is still attached and onCreate still
		// goes on to send the network request.
		if (medals == null || medals.size()<=0){
			MedalManager.syncMedals();
			finish();
		}
		
		if (medals != null) {
			for (MedalBean medal : medals) {
				// Type "3" medals are left out of the grid, compared ignoring case.
				if (!StringUtils.equalsIgnoreCase(medal.getType(), "3")) {
					displayMedals.add(medal);
				}
			}
		}
		
		gridAdapter = new MedalGridAdapter();
		gridView.setAdapter(gridAdapter);
	}
	
	private void initHeader() {
		initHeader(R.id.medal_head);
		
		headerView.showTitle();
		headerView.showBackButton();
		headerView.hideShare();
		headerView.setCenterText(getString(R.string.move_person_metal));
	}

	class MedalGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list is created at field init, so this usually returns its size.
			return displayMedals == null ? 0 : displayMedals.size();
		}

		@Override
		public Object getItem(int position) {
			return displayMedals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			// Rows are recycled. Only a new view gets a fixed 150dp height, because it is inflated
			// without a parent and so needs AbsListView layout params.
			if (view == null) {
				view = LayoutInflater.from(MedalActivity.this).inflate(R.layout.custom_medal_view, null);
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SDKUtils.dpToPx(MedalActivity.this, 150f)));
			}
			
			MedalBean metal = displayMedals.get(position);
			
			((CustomMedalView)view).setTitle(metal.getName());
			((TextView) view.findViewById(R.id.medal_item_des_tv)).setText("");
			// Earned medals use icon1 and unearned ones icon2. The description was cleared above
			// so recycled rows never keep stale text.
			if (metal.selected) {			
				((CustomMedalView)view).setImageUrl(metal.getIcon1());
				if (!StringUtils.isEmpty(metal.getAchievement())){
					// Only medal 3019 (shadowed text) and medal 1015 (plain text) show their
					// achievement number; other earned medals show none.
					if (StringUtils.isEqual("3019", metal.getMedalId())){
						((CustomMedalView)view).setDescriptionWithShadow(StringUtils.formatNumber(metal.getAchievement()));
					}					
					if (StringUtils.isEqual("1015", metal.getMedalId())){
						((CustomMedalView)view).setDescription(StringUtils.formatNumber(metal.getAchievement()));
					}
				}
			} else {
				((CustomMedalView)view).setImageUrl(metal.getIcon2());
			}
			
			return view;
		}
	}
	
	
}
