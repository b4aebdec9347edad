/*
 * Step-count panel for the history page, wired to its inflated child labels in onFinishInflate.
 * startCountAnimation shows the goal at once, then runs a two-second eased animator from 0 to the
 * step target, whose updates go to HistoryTaskAnimListener built with this view. setStepValue
 * writes the whole-number part of a step count to both the step label and its mask label.
 */
package com.dalrira.android.moving.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;

/**
 * 历史页任务步数视图
 *
 */
public class CustomHistoryTaskView extends RelativeLayout {
    
    private static final String TAG = "CustomHistoryTaskView";
    
    /**
     * Length of the count-up animation, in milliseconds.
     */
    private final long animDuration = 2000;
    
    private TextView stepText;
    
    private TextView stepTipText;
    
    private TextView maskText;
    
    private TextView goalStepText;
    
    private Context context;
    
    public CustomHistoryTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    private void initViews() {
        maskText = (TextView) findViewById(R.id.hone_task_step_mask);
        stepText = (TextView) findViewById(R.id.hone_task_step);
        goalStepText = (TextView) findViewById(R.id.hone_task_goal_step);
        stepTipText = (TextView) findViewById(R.id.hone_task_step_tip);
        SDKUtils.setDINProRegularFont(context, maskText);
        SDKUtils.setDINProRegularFont(context, stepText);
        SDKUtils.setDINProLightFont(context, goalStepText);
    }
    
    /**
     * Fades the secondary labels and the goal tip, leaving the main step number at full opacity.
     */
    public void setViewsAlpha(float alpha) {
        stepTipText.setAlpha(alpha);
        maskText.setAlpha(alpha);
        goalStepText.setAlpha(alpha);
        findViewById(R.id.hone_task_goal_step_tip).setAlpha(alpha);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
    
    public void setStepValue (float stepValue) {
        // Keeps only the digits before the decimal point, truncating rather than rounding:
        // 1234.56f prints as "1234.56" and shows 1234.
        String stepStr = String.valueOf(stepValue);
        stepText.setText(stepStr.substring(0, stepStr.indexOf('.')));
        maskText.setText(stepStr.substring(0, stepStr.indexOf('.')));
    }
    
    public void setGoalStepValue (String goalStep) {
        // The string must contain '.', because otherwise indexOf returns -1 and substring throws.
        // startCountAnimation meets this by converting a float, so 8000.0f becomes "8000.0" and
        // shows 8000.
        goalStepText.setText(goalStep.substring(0, goalStep.indexOf('.')));
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startCountAnimation(float stepTarget, float goalStepTarget) {
        setGoalStepValue(goalStepTarget + "");
        ValueAnimator animator = ValueAnimator.ofFloat(0f, stepTarget);
        animator.setDuration(animDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new HistoryTaskAnimListener(this));
        animator.start();
    }
}
