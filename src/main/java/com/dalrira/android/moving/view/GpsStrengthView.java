/*
 * Shows signal strength as five dots: the first level dots turn orange and the rest white.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrira.android.moving.R;

public class GpsStrengthView extends LinearLayout {

    private ImageView[] dots;
    private int level = 0;

    public GpsStrengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The dots come from the inflated XML children, so setLevel must not run before inflation
        // finishes.
        dots = new ImageView[5];
        dots[0] = (ImageView) findViewById(R.id.gps_strength_0);
        dots[1] = (ImageView) findViewById(R.id.gps_strength_1);
        dots[2] = (ImageView) findViewById(R.id.gps_strength_2);
        dots[3] = (ImageView) findViewById(R.id.gps_strength_3);
        dots[4] = (ImageView) findViewById(R.id.gps_strength_4);
    }

    public void setLevel(int level) {
        // Because level starts at 0, a first call with 0 returns here and keeps the layout's own
        // images. Level 3 makes dots 0 to 2 orange and dots 3 to 4 white; above 5 all are orange,
        // and negative values leave all white.
        if (this.level == level)
            return;
        this.level = level;
        for (int i = 0; i < 5; i++) {
            if (this.level > i)
                dots[i].setImageResource(R.drawable.running_icon_gps_dot_orange);
            else
                dots[i].setImageResource(R.drawable.running_icon_gps_dot_white);
        }
    }

}
