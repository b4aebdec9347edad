/*
 * One row of the home-page task list, which inflates its own layout in the constructor and fills
 * it from a SportTask in bind. The record's mode chooses the icon and the first figure: steps for
 * the first two modes, average speed for the third. The address, time range, distance in km and
 * calories are set for every record. Row clicks go to HomeTaskClickListener built with this view,
 * and the bound record stays in the package-visible taskInfo field.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.SportTask;

/**
 *
 * 首页任务列表item自定义视图
 *
 */
public class CustomHomeTaskItem extends RelativeLayout {
    
    Context context;
    
    SportTask taskInfo;
    
    private View rootView;
    
    private ImageView iconView;
    
    private TextView addressText;
    
    private TextView timeText;
    
    private TextView stepText;
    
    private TextView stepUnitText;
    
    private TextView distanceText;
    
    private TextView caloriesText;
    
    public CustomHomeTaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly, so initViews
        // can find them right away without waiting for onFinishInflate.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.custom_home_task_item, this);
        initViews();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    private void initViews() {
        iconView = (ImageView) rootView.findViewById(R.id.home_task_item_img);
        addressText = (TextView) rootView.findViewById(R.id.home_task_item_adress);
        timeText = (TextView) rootView.findViewById(R.id.home_task_item_time);
        stepText = (TextView) rootView.findViewById(R.id.home_task_item_step);
        stepUnitText = (TextView) rootView.findViewById(R.id.home_task_item_step_unit);
        distanceText = (TextView) rootView.findViewById(R.id.home_task_item_kilometer);
        caloriesText = (TextView) rootView.findViewById(R.id.home_task_item_calories);
        SDKUtils.setDINProLightFont(context, stepText);
        SDKUtils.setDINProLightFont(context, distanceText);
        SDKUtils.setDINProLightFont(context, caloriesText);
        setOnClickListener(new HomeTaskClickListener(this));
    }
    
    /**
     *
     * 绑定任务记录，并设置是否显示地址
     */
    public void bind(SportTask gpsRecord, boolean isOpenLocation) {
        this.taskInfo = gpsRecord;
        
        // Types other than the three modes leave the icon, first figure and unit as they were.
        if (gpsRecord.getType() == AppConstants.MODE_ZERO) {
            iconView.setImageResource(R.drawable.home_task_item_walk);
            stepText.setText(gpsRecord.getSumStep() + "");
            stepUnitText.setText(R.string.move_step);
        } else if (gpsRecord.getType() == AppConstants.MODE_ONE) {
            iconView.setImageResource(R.drawable.home_task_item_run);
            stepText.setText(gpsRecord.getSumStep() + "");
            stepUnitText.setText(R.string.move_step);
        } else if (gpsRecord.getType() == AppConstants.MODE_TWO) {
            iconView.setImageResource(R.drawable.home_task_item_cycle);
            // Average speed is distance per second times 3.6, shown to two decimals. For a
            // distance of 6000 and a sumTime of 1,200,000 this is 6000 / 1200 * 3.6 = 18.00, which
            // is km/h when distance is in metres and time in milliseconds.
            stepText.setText(StringUtils.formatDecimal(gpsRecord.getSumDistance() / (gpsRecord.getSumTime() / 1000) * 3.6,
                2));
            stepUnitText.setText(R.string.move_speed_tip);
        }
        
        String adress = gpsRecord.getStartAddress();
        // An empty address shows the unknown-address text even when location display is on; a real
        // address is shown only when isOpenLocation is true.
        if (StringUtils.isEmpty(adress)) {
            addressText.setText(R.string.move_home_unknow_adress);
        } else {
            if (isOpenLocation) {
                addressText.setText(adress);
            } else {
                addressText.setText(R.string.setting_hide_location_address);
            }
        }
        String startTimeString = DateUtil.formatHourMinute(gpsRecord.getStartTime());
        String endTimeString = DateUtil.formatHourMinute(gpsRecord.getEndTime());
        // A range is shown only when the end is after the start; an equal or earlier end shows the
        // start time alone.
        if (gpsRecord.getStartTime() < gpsRecord.getEndTime()) {
            timeText.setText(startTimeString + "-" + endTimeString);
        } else {
            timeText.setText(startTimeString);
        }
        
        // Distance is divided by 1000 to give kilometres with two decimals; calories are shown
        // with no decimals.
        distanceText
            .setText(StringUtils.formatDecimal(gpsRecord.getSumDistance() / 1000.0, 2) + "");
        caloriesText
            .setText(StringUtils.formatDecimal(gpsRecord.getCalorie(), 0) + "");
    }
}
