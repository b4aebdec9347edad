/*
 * Shows the user's title medals as a list with a fixed header and footer. Local medal records from
 * MovingDatabase are split by medal id: type "3" entries other than "3001" and "3018" fill the
 * adapter's list, "3001" fills the header view and "3018" fills the footer. The server's user
 * medals are then requested with a TitleDataCallback. updateSelection merges gain times from
 * allRecords into the list and marks one entry as checked. onCreate must build the list views
 * before loadTitles, because loadTitles writes into them.
 */
package com.dalrira.android.moving.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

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
import com.dalrira.android.moving.view.CustoMiddleTitleView;
import com.dalrira.android.moving.view.CustomFirstTitleView;
import com.dalrira.android.moving.view.CustomLastTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitleActivity extends BaseActivity {
    private static final String TAG18 = "TitleActivity";

    private CustomFirstTitleView firstTitleView;

    private CustomLastTitleView lastTitleView;

    /**
     * Backing list of TitleAdapter, filled only by loadTitles, so the adapter is empty until that
     * method runs.
     */
    private List<MedalBean> titleList = new ArrayList<MedalBean>();

    /**
     * Server medal records read by updateSelection; they must be set before that method runs, or
     * its first loop throws on null.
     */
    List<MedalBean> allRecords;

    private Map<String, MedalBean> recordByKey = new HashMap<String, MedalBean>();

    /**
     * Index of the checked entry. -1 means none is checked, and updateSelection raises it once for
     * every matched entry.
     */
    private int selectedIndex = -1;

    private TitleAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle();
        setContentView(R.layout.move_activity_title);
        initHeader();
        initListView();
        loadTitles();

        Logger.logInfo(TAG18, "onCreate() done");
    }

    private void loadTitles() {

        List<MedalBean> records = MovingDatabase.getInstance(this).getMedals();
        // With no local records there is nothing to show, so a medal sync is started and the
        // screen closes at once.
        if (records == null || records.size() <= 0) {
            MedalManager.syncMedals();
            finish();
            return;
        }
        for (MedalBean record : records) {
            // Medal ids 3001 and 3018 are kept out of the list because they are shown in the
            // header and footer instead.
            if (StringUtils.isEqual(record.getType(), "3")
                    && !StringUtils.isEqual(record.getMedalId(), "3001")
                    && !StringUtils.isEqual(record.getMedalId(), "3018")) {
                titleList.add(record);
            } else if (StringUtils.isEqual(record.getMedalId(), "3018")) {
                // An empty gain time means the footer medal is not yet earned, so it is drawn
                // gray; otherwise it is drawn orange.
                if (StringUtils.isEmpty(record.getGainTime())) {
                    lastTitleView.setGrayStyle(record.getName(), record.getDesc());
                } else {
                    lastTitleView.setOrangeStyle(record.getName(), record.getDesc());
                }
            } else if (StringUtils.isEqual(record.getMedalId(), "3001")) {
                firstTitleView.setActiveTitle(record.getName(), record.getDesc());
            }
        }
        adapter.notifyDataSetChanged();

        // Local data is already on screen, so without a network only a toast is shown. With a
        // network, the loading indicator is raised before the server request.
        if (!SystemUtils2.isNetworkAvailable(getApplicationContext())) {
            showToastResId(R.string.move_network_exception);
        } else {
            setLoadingVisible(true);
            HttpClient2
                    .getInstance(this)
                    .getUserMedal(getUserProfile().getPid(), getUserProfile().getQ(),
                            getUserProfile().getT(), "0", "1", new TitleDataCallback(this));
        }
    }


    /**
     * Copies gain times from the server records onto the list entries with the same medal id,
     * counting the matches in selectedIndex. The checked entry is the one at index (matches minus
     * one): starting from -1, three matches leave selectedIndex at 2, so entry 2 is checked. Its
     * name is then stored under "Title" with a colon in front.
     */
    final void updateSelection() {
        for(MedalBean b : allRecords){
            recordByKey.put(b.getMedalId(), b);
        }
        for(MedalBean b : titleList){
            if(recordByKey.containsKey(b.getMedalId())){
                b.setGainTime(recordByKey.get(b.getMedalId()).getGainTime());
                selectedIndex++;
            }
        }
        if(selectedIndex >= 0){
            titleList.get(selectedIndex).setChecked(true);
            String title = titleList.get(selectedIndex).getName();
            MovingConfig.getInstance(this).putString2("Title", ":"+title);
        }
        adapter.notifyDataSetChanged();
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.title_lv);

        adapter = new TitleAdapter();
        listView.setAdapter(adapter);

        firstTitleView = new CustomFirstTitleView(this, null);
        lastTitleView = new CustomLastTitleView(this, null);
        listView.addHeaderView(firstTitleView);
        listView.addFooterView(lastTitleView);

    }

    private void initHeader() {
        initHeader(R.id.title_head);
        headerView.hideSettings();
        headerView.setCenterText(getString(R.string.move_person_level));
        headerView.setBackgroundColor(Color.parseColor("#ffffff"));
        headerView.setTitleBackground(R.drawable.custom_header_title);
        headerView.setTitleClickListener(new OpenWebClickListener(this));
    }

    class TitleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return titleList == null ? 0 : titleList.size();
        }

        @Override
        public Object getItem(int position) {
            return titleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused when convertView is given. A row is drawn inactive when it has no gain
         * time, as the current title with its gain time when it is checked, and as active
         * otherwise.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View conView = convertView;
            if (convertView == null) {
                conView = new CustoMiddleTitleView(TitleActivity.this, null);
            }

            MedalBean bean = titleList.get(position);
            if (StringUtils.isEmpty(bean.getGainTime())) {
                ((CustoMiddleTitleView) conView).setInactiveTitle(bean.getName(),
                        bean.getDesc());
            } else {
                if (bean.getChecked()) {
                    ((CustoMiddleTitleView) conView).setCurrentTitle(bean.getName(),
                            bean.getDesc(), bean.getGainTime());
                } else {
                    ((CustoMiddleTitleView) conView).setActiveTitle(bean.getName(),
                            bean.getDesc());
                }
            }

            return conView;
        }

    }
}
