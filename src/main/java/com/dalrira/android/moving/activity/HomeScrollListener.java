/*
 * Fades and moves the home task area as the parallax view scrolls. The fade factor is the absolute
 * scroll offset divided by 70dp in pixels, capped at 1 and then inverted. If 70dp equals 140px, an
 * offset of -70 gives 1 - 0.5 = 0.5 alpha, and any offset of 140px or more makes the circle and
 * task views fully transparent.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.view.parallaxscrollview.ParallaxScrollView;
import com.dalrira.android.moving.R;

class HomeScrollListener implements ParallaxScrollView.OnParallaxScrollListener {
    final HomeActivity activity;

    HomeScrollListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onParallaxScroll(int dealtY) {
        float alpha = (Math.abs(dealtY * 1.0f) / SDKUtils.dpToPx(activity.context, 70f)) > 1.0f ? 1.0f
                : (Math.abs(dealtY * 1.0f) / SDKUtils.dpToPx(activity.context, 70f));
        alpha = alpha < 0 ? 0 : alpha;
        alpha = 1 - alpha;
        activity.taskLayout.setTranslationY(dealtY);
        activity.findViewById(R.id.framgment_home_task_circle_bg).setAlpha(alpha);
        activity.taskCircle.setAlpha(alpha);
        activity.taskView.setViewsAlpha(alpha);
    }
}
