/*
 * Builds a shareable card of today's activity: step, distance and calorie totals come from the
 * launching intent's extras, and a step-over-time chart comes from today's detail records read on
 * a background task. The card view, shareCenter, is created in initPager as the pager's only page,
 * so initContent must run before the load task, whose result is written onto it. A tap on a share
 * button takes the card's image path and hands it to the base activity's share call for that
 * target; onResume hides the loading indicator those taps turn on.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportDailyDetail;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.view.CustomShareCenterOne;
import com.dalrira.android.moving.view.CustomShareItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeShareActivity extends BaseActivity implements ViewPager.OnPageChangeListener , View.OnClickListener {
    private static final String TAG = "HomeShareActivity";
    private CustomShareCenterOne shareCenter;
    private ArrayList<View> pageViews;
    /**
     * Step totals per chart bucket; updateStepChart adds into these slots and does not reset them
     * first.
     */
    private long[] stepBuckets = new long[40];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarStyle();
        setContentView(R.layout.move_activity_home_share);

        initContent();
        new HomeShareActivity.ShareLoadTask().execute(new Void[0]);

        initSocietyShare();
        Logger.logInfo(TAG, "onCreate() done");
    }

    private void updateStepChart(List<SportDailyDetail> data) {
        // A null or empty list leaves the chart untouched.
        if (data != null && data.size() > 0) {
            SportDailyDetail first = data.get(0);
            SportDailyDetail last = data.get(0);
            // Scans for the records with the smallest and largest time, so the list itself need
            // not be sorted.
            Iterator<SportDailyDetail> detailIterator = data.iterator();
            while (detailIterator.hasNext()) {
                SportDailyDetail detail = detailIterator.next();
                if (first.getTime() > detail.getTime()) {
                    first = detail;
                }
                if (last.getTime() < detail.getTime()) {
                    last = detail;
                }
            }

            this.shareCenter.setStartTime(first.getTime());
            this.shareCenter.setEndTime(last.getTime());
            // the day is split into at most 40 chart buckets
            int period = (last.getTime() - first.getTime()) / 38;
            // For a span of 3800, period is 100 and the latest record lands in bucket 38; a span
            // under 38 gives 0, raised to 1 so the division below cannot fail.
            if ( period <= 0) {
                period = 1;
            }

            List list = new ArrayList();
            Map map = new HashMap();
            // The first entry keeps its own step count; each later entry stores the difference
            // from the entry before it in list order.
            map.put("time", first.getTime());
            map.put("step", first.getSteps());
            list.add(map);

            int index = 1;
            for(; index < data.size(); ++index) {
                map = new HashMap();
                map.put("time", data.get(index).getTime());
                map.put("step", data.get(index).getSteps() - data.get(index - 1).getSteps());
                list.add(map);
            }

            long stepTemp = 0L;
            Iterator stepIterator = list.iterator();
            while (stepIterator.hasNext()) {
                Map<String, Number> stepMap = (Map) stepIterator.next();
                // Offset from the earliest record, so never negative; dividing it by period picks
                // the bucket.
                int seconds = stepMap.get("time").intValue() - first.getTime();
                stepTemp = stepMap.get("step").longValue();
                // Offsets past bucket 39 are folded into the last bucket: with a span of 50,
                // period is 1 and the latest record's index 50 is clamped to 39.
                if (seconds / period <= 39) {
                    this.stepBuckets[seconds / period] += stepTemp;
                } else {
                    this.stepBuckets[39] += stepTemp;
                }
            }
            shareCenter.setChartData(this.stepBuckets);
        }
    }

    /**
     * Fills the card's numbers and comparison sentences from today's totals, or with zeros when
     * today is null.
     */
    private void updateShareCard(SportDaily today) {
        String[] distanceDes = getResources().getStringArray(R.array.move_distance_des);
        String[] caloriesDes = getResources().getStringArray(R.array.move_calories_des);
        int[] distanceKey = getResources().getIntArray(R.array.move_distance_key);
        int[] caloriesKey = getResources().getIntArray(R.array.move_calories_key);
        if(today != null) {
           shareCenter.setTitle(today.getSteps() + "");
           // Distance is divided by 1000 and shown with two decimals, so 2340 becomes 2.34.
           shareCenter.setLeftKey(StringUtils.formatDecimal(Double.valueOf(today.getDistance() / 1000.0), 2) + "");
           shareCenter.setRightKey(StringUtils.formatDecimal(Double.valueOf(today.getCalories()), 0) + "");
           // The current time in milliseconds modulo the array length picks one comparison entry,
           // so the sentence varies from call to call.
           int position = (int) (System.currentTimeMillis() % distanceKey.length);
           // The cast binds to getCalories() before the division, giving an integer count of the
           // chosen unit: 300 calories with a key of 100 gives 3.
           int calories = (int) today.getCalories() / caloriesKey[position];
           String share_home_calories_des =  getString(R.string.move_share_home_approximately) + String.format(caloriesDes[position], calories + "") + getString(R.string.move_hot_tip);
           shareCenter.setRightUtil(share_home_calories_des);
           double distance = today.getDistance();
           position = (int) (System.currentTimeMillis() % distanceKey.length);
           // Same integer division for distance, with the index picked again from the clock.
           int key = (int) distance / distanceKey[position];
           String share_home_distance_des =  getString(R.string.move_share_home_approximately) + String.format(distanceDes[position], key + "") + getString(R.string.move_distance_tip);
           shareCenter.setLeftUtil(share_home_distance_des);
            }else{
           shareCenter.setTitle("0");
           shareCenter.setLeftKey("0");
           shareCenter.setRightKey("0");
           // With no totals one index serves both sentences and "0" fills each.
           int position = (int) (System.currentTimeMillis() % distanceKey.length);
           String share_home_calories_des =  getString(R.string.move_share_home_approximately) + String.format(caloriesDes[position], "0") + getString(R.string.move_hot_tip);
           shareCenter.setRightUtil(share_home_calories_des);
           String share_home_distance_des =  getString(R.string.move_share_home_approximately) + String.format(distanceDes[position], "0") + getString(R.string.move_distance_tip);
           shareCenter.setLeftUtil(share_home_distance_des);
       }
        // The unit labels are the same in both branches.
        shareCenter.setLeftDes(getString(R.string.move_kilometer_tip));
        shareCenter.setRightDes(getString(R.string.move_calories));

    }
    private void initContent() {
        // Order matters: initPager creates shareCenter, which updateShareCard and the later chart
        // update write to.
        initTitleBar();
        initShareItems();
        initPager();

        Bundle data = this.getIntent().getExtras();
        SportDaily today = SportDaily.fromBundle(data);
        updateShareCard(today);
    }

    private void initShareItems() {
        CustomShareItemView customShareItemView = (CustomShareItemView)this.findViewById(R.id.home_share_item);
        // This activity handles all four share buttons in its own onClick.
        customShareItemView.setMomentsClickListener(this);
        customShareItemView.setWeiboClickListener(this);
        customShareItemView.setQqClickListener(this);
        customShareItemView.setWeixinClickListener(this);
        customShareItemView.setBackgroundColor(Color.parseColor("#ff8400"));
    }

    private void initPager() {
        ViewPager pager = (ViewPager)this.findViewById(R.id.home_share_vp);
        // A single page holding the share card; SharePagerAdapter serves pages from this list.
        pageViews = new ArrayList();
        shareCenter = new CustomShareCenterOne(this, null);
        pageViews.add(shareCenter);
        pager.setAdapter(new HomeShareActivity.SharePagerAdapter());
    }

    private void initTitleBar() {
        this.initHeader(R.id.home_share_head);
        this.headerView.hideCalendar();
        this.headerView.setCenterText("");
        this.headerView.showBackButton();
        this.headerView.showTitle();
        this.headerView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    protected void onResume() {
        super.onResume();
        this.setLoadingVisible(false);
    }

    public void onClick(View v) {
        // The loading indicator is switched off again in onResume.
        this.setLoadingVisible(true);
        // The path is read from the card once before dispatch, so every target gets the same
        // image.
        String path = this.shareCenter.getShareImagePath();
        switch(v.getId()) {
        case R.id.custom_share_weixin_ly:
            // The two Weixin buttons make the same call, differing only in the boolean.
            this.shareImage(false, path);
            break;
        case R.id.custom_share_weixin_pengyouquan:
            this.shareImage(true, path);
            break;
        case R.id.custom_share_weibo:
            // Weibo receives the image path plus a fixed message text.
            this.shareText(this, path,getString(R.string.move_share_msg));
            break;
        case R.id.custom_share_qq:
            // createProgressDialog calls shareImageToQq with a QqShareListener; it creates no
            // dialog.
            this.createProgressDialog(path);
        }

    }

    private void createProgressDialog( String imagePath) {
        this.shareImageToQq(this, imagePath, new QqShareListener(this));
    }
    class SharePagerAdapter extends PagerAdapter {

        SharePagerAdapter() {
        }

        @Override
        public int getCount() {
            return pageViews != null ? pageViews.size() : 0;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView((View) pageViews.get(arg1), 0);
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return pageViews.get(arg1);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) pageViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; the single page is rebuilt from pageViews.
            return null;
        }
    }

    private class ShareLoadTask extends AsyncTask<Void, String, List<SportDailyDetail>> {
        private ShareLoadTask() {
        }

        protected void onPreExecute() {
        }

        /**
         * Runs off the main thread, keeping the database read out of onCreate.
         */
        protected List<SportDailyDetail> doInBackground(Void... params) {
            return MovingDatabase.getInstance(HomeShareActivity.this).getTodayDailyDetails();
        }

        protected void onProgressUpdate(String... progress) {
        }

        protected void onPostExecute(List<SportDailyDetail> result) {
            // Runs on the main thread, where shareCenter can be updated.
            HomeShareActivity.this.updateStepChart(result);
        }

        protected void onCancelled() {
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data are logged and forwarded, and only to the share target at
        // index 2 when it is set.
        if (data != null) {
            Logger.logInfo(TAG, "result" + BundleUtil.bundleToString(data.getExtras()));
            if(shareTargets[2] != null){
                shareTargets[2].onActivityResult(requestCode, resultCode,data, this);
            }
        }
    }
}
