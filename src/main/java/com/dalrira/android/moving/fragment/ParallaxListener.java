/*
 * Links the history page's scroll position to its header: the top layout follows the scroll
 * offset, and the circle background, progress circle and task view fade together.
 */
package com.dalrira.android.moving.fragment;

import android.view.View;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.view.parallaxscrollview.ParallaxScrollView;
import com.dalrira.android.moving.R;

class ParallaxListener implements ParallaxScrollView.OnScrollListener{
    final HistoryFragment fragment;
    final View view;

    ParallaxListener(HistoryFragment historyfragment, View view1)
    {
        super();
        fragment = historyfragment;
        view = view1;
    }

    @Override
    public void onScroll(int i)
    {
        // fade the header out over the first 70dp of scrolling
        float f = (float)Math.abs(i * 1.0F) / SDKUtils.dpToPx(fragment.activity, 70.0F);
        if(f > 1.0F)
            f = 1.0F;
        // If 70dp is 210px, a scroll of 105 gives 0.5 and an alpha of 0.5; from 210px on, f is
        // clamped to 1 and the alpha stays 0.
        float f1 = 1.0F - (f >= 0.0F ? f : 0.0F);
        view.findViewById(R.id.history_task_top_ly).setTranslationY(i);
        view.findViewById(R.id.history_task_circle_bg).setAlpha(f1);
        fragment.taskCircle.setAlpha(f1);
        fragment.taskView.setViewsAlpha(f1);
    }
}
