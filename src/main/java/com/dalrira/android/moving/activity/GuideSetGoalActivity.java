/*
 * Second guide screen: the user picks a daily step goal on a 3D wheel and sees estimated distance,
 * minutes and calories for it. initViews loads the step options from a string array resource,
 * stores the middle option as the daily walk target, and attaches the wheel listeners.
 * loadRecommendation then reads the profile's height and weight, derives a starting wheel index,
 * and fills both the recommendation text and the consumption view. updateRecommendation refreshes
 * only the consumption view for another index. Next records an analytics event, dismisses the
 * guide and opens HomeActivity; Back is swallowed, so Next is the only way on.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.view.wheel3dview.ArrayWheelAdapter;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseNoSwipeActivity;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.model.PersonInfo;
import com.dalrira.android.moving.view.HomeHoldHeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class GuideSetGoalActivity extends BaseNoSwipeActivity implements View.OnClickListener {

    private static final String LOG_TAG = "GuideSetGoalActivity";

    private Wheel3DView wheel;

    private HomeHoldHeadView consumeView;

    private Button nextButton;

    private TextView recommendView;

    /**
     * Raw option strings from R.array.move_step_goal; every use trims them before
     * Integer.parseInt.
     */
    String[] stepValues;
    /**
     * Passed in by GuideSetUserInfoActivity and reported in the USER_INFO_GUIDE event; it defaults
     * to true when the extra is missing.
     */
    boolean isUserInfoDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle();
        setContentView(R.layout.move_activity_guide_set_goal);
        // initViews must come first because loadRecommendation indexes stepValues and the views it
        // assigns.
        initViews();
        loadRecommendation();
        Logger.logInfo(LOG_TAG, "onCreate() done");
    }

    private void loadRecommendation() {
        isUserInfoDefault = getIntent().getBooleanExtra("isUserInfoDefault", true);
        PersonInfo personInfo = getPersonInfo(getUserProfile().getPid());
        float height = personInfo.getHeight();
        float weight = personInfo.getWeight();
        // Each term scales a body value into 0..n-1 for n options, so heights 115–230 and weights
        // 25–225 keep the half-sum a valid index. With n=11, height 175 and weight 72: 60/115*10 =
        // 5.22, 47/200*10 = 2.35, and the half-sum 3.78 truncates to 3.
        float percent = (height - 115f) / 115f * (stepValues.length - 1) + (weight - 25f) / 200f * (stepValues.length - 1);
        int index = (int) (percent * 0.5d);
        wheel.setCurrentIndex(index);

        // Minutes are steps divided by 90 with integer division, so 6000 steps gives 66.
        recommendView.setText(getString(R.string.guide_goal_adapt,(Integer.parseInt(stepValues[index].trim()) /90) + "",getString(R.string.guide_goal_medium)
                ,stepValues[index] + ""));
        // The returned value is shown as kcal, rounded to 0 decimals.
        double calorie = SportUtil.calcDistanceByDuration(this,weight,height,Integer.parseInt(stepValues[index].trim()));
        float stepLength = SportUtil.saveStepLength(this,height);
        // Distance is step length times steps over 1000, to 2 decimals; for example 0.7 × 6000 /
        // 1000 = 4.20.
        consumeView.setDistance(StringUtils.formatDecimal(Double.valueOf(stepLength*Integer.parseInt(stepValues[index].trim())/1000.0), 2)+"");
        consumeView.setMinute(  (Integer.parseInt(stepValues[index].trim())/90)+ "");
        consumeView.setKcal(StringUtils.formatDecimal(calorie, 0)+"");

    }

    /**
     * Repeats loadRecommendation's consumption math for the given index, but leaves recommendView
     * and the wheel position unchanged.
     */
    void updateRecommendation(int index) {
        PersonInfo personInfo = getPersonInfo(getUserProfile().getPid());
        float height = personInfo.getHeight();
        float weight = personInfo.getWeight();
        double calorie = SportUtil.calcDistanceByDuration(this,weight,height,Integer.parseInt(stepValues[index].trim()));
        float stepLength = SportUtil.saveStepLength(this,height);
        consumeView.setDistance(StringUtils.formatDecimal(Double.valueOf(stepLength*Integer.parseInt(stepValues[index].trim())/1000.0), 2)+"");
        consumeView.setMinute( (Integer.parseInt(stepValues[index].trim())/90) + "");
        consumeView.setKcal(StringUtils.formatDecimal(calorie, 0)+"");
    }

    private void initViews() {
        initTitleBar();
        headerView.setBackground(null);
        wheel = (Wheel3DView) findViewById(R.id.move_guide_goal);
        recommendView = (TextView) findViewById(R.id.move_guide_recommend);
        wheel.setVisibleItemCount(5);
        wheel.setLabel(getString(R.string.move_step));
        stepValues = getResources().getStringArray(R.array.move_step_goal);
        wheel.setAdapter(new ArrayWheelAdapter(stepValues));
        wheel.setTextColor2(-700653);
        wheel.setTextSize2(50);
        wheel.setDividerGap(60);
        wheel.setLabelTextSize(24);
        wheel.setLabelTextColor(-700653);
        // The stored target is the middle option (index 5 of 11), which can differ from the index
        // loadRecommendation selects on the wheel.
        MovingConfig.getInstance(this).setDailyWalkTarget(Integer.parseInt(stepValues[stepValues.length/2].trim()));
        wheel.addOnIndexChangeListener(new GuideSetGoalWheelListener(this));
        wheel.addOnScrollStateListener(new GuideSetGoalWheelScrollListener(this));

        consumeView = (HomeHoldHeadView) findViewById(R.id.move_guide_consume);
        nextButton = (Button) findViewById(R.id.move_guide_next);
        nextButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        initHeader(R.id.guide_set_goal_head);
        headerView.hideSettings();
        headerView.hideBack();
        headerView.hideShare();
        headerView.setCenterTextSize(20);
        headerView.setCenterText(getString(R.string.guide_goal_title_name));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.move_guide_next:
                goToHome();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the activity stays open.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goToHome() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_info", isUserInfoDefault ? "user_default"
                : "user_set");
        MobclickAgent.onEvent(this, "USER_INFO_GUIDE", map);
        // The guide is dismissed before HomeActivity starts, and finish removes this screen from
        // the back stack.
        MovingConfig.getInstance(this).dismissGuide();
        startActivity(new Intent(this, HomeActivity.class));
        this.finish();
    }

}
