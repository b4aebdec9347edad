/*
 * Shows the current and goal step counts as whole numbers, either set at once or counted up
 * through a ValueAnimator whose listeners get this view and the starting value. The TextViews are
 * looked up only in onFinishInflate, so every setter needs the inflated children in place first.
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

public class CustomTaskView extends RelativeLayout {

    private static final String TAG = "CustomTaskView";

    private static final long ANIMATION_DURATION_MS = 2000;

    private Context context;

    private TextView stepMaskText;
    private TextView stepText;
    private TextView goalStepText;

    boolean animationRunning = false;

    public CustomTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void bindViews() {

        stepMaskText = (TextView) findViewById(R.id.hone_task_step_mask);
        stepText = (TextView) findViewById(R.id.hone_task_step);
        goalStepText = (TextView) findViewById(R.id.hone_task_goal_step);

        SDKUtils.setDINProRegularFont(context, stepText);
        SDKUtils.setDINProRegularFont(context, stepMaskText);
        SDKUtils.setDINProLightFont(context, goalStepText);
        
    }
    
    /**
     * stepText keeps its opacity; only its mask copy, the goal text and two other children fade.
     */
    public void setViewsAlpha(float a) {
        stepMaskText.setAlpha(a);
        goalStepText.setAlpha(a);
        findViewById(R.id.hone_task_goal_step_tip).setAlpha(a);
        findViewById(R.id.hone_task_goal_trend).setAlpha(a);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }

    public void setStepText(float preStep) {
        String preStepStr = String.valueOf(preStep);
        // Drops the fraction from the float's text. For example, 1234.0f becomes "1234.0" and is
        // shown as "1234" in both the step text and its mask copy.
        String stepWithoutDigit = preStepStr.substring(0, preStepStr.indexOf('.'));
        stepText.setText(stepWithoutDigit);
        stepMaskText.setText(stepWithoutDigit);
    }

    public void setGoalStepText(String goalStep) {
        // The argument must contain a dot, because with none indexOf returns -1 and substring
        // throws StringIndexOutOfBoundsException. animateProgress supplies one by formatting a
        // float.
        String stepWithoutDigit = goalStep.substring(0, goalStep.indexOf('.'));
        goalStepText.setText(stepWithoutDigit);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized void animateProgress(float preStep, float currentStep, float goalStep) {
        setGoalStepText("" + goalStep);
        // Uses the same threshold as the ring: a known previous count with a rise under 100 steps
        // is shown directly, for example 4950 to 5000.
        if (preStep > 0.5f && currentStep - preStep < 100) {
            setStepText(currentStep);
        } else {
            // Animates only the difference, from 0 up to currentStep - preStep, and the update
            // listener is given preStep as the base. The start is skipped while animationRunning
            // is true.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, currentStep - preStep);
            valueAnimator.setDuration(ANIMATION_DURATION_MS);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new TaskViewAnimUpdateListener(this, preStep));
            valueAnimator.addListener(new TaskViewAnimListener(this));
            if (!animationRunning)
                valueAnimator.start();
        }

    }

    public void setTexts(String preStepStr, String goalStepStr) {
        stepText.setText(preStepStr);
        stepMaskText.setText(preStepStr);
        goalStepText.setText(goalStepStr);
    }

}
