/*
 * Turns each scheduled countdown message into one step on screen: it shows the number in the given
 * view, plays a freshly loaded countdown animation on that view and reports the tick to the
 * helper's listener, after checking that the listener is set.
 */
package com.dalrira.android.moving.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dalrira.android.moving.R;

class CountdownHandler extends Handler {

    final CountdownHelper owner;

    CountdownHandler(CountdownHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what == 1 is handled. arg1 carries the number, arg2 == 1 marks the last number, and
        // obj is the view to draw in.
        switch (msg.what) {
            case 1:
                int num = msg.arg1;
                boolean isCountEnd = (msg.arg2 == 1);
                TextView tv = (TextView) msg.obj;
                // A new Animation is loaded for each step so that each view gets its own listener,
                // with its own end flag.
                Animation anim = AnimationUtils.loadAnimation(tv.getContext(), R.anim.count_down_anim);
                anim.setAnimationListener(new CountdownAnimListener(this, tv, isCountEnd));
                tv.setVisibility(View.VISIBLE);
                tv.setText("" + num);
                tv.startAnimation(anim);
                if (null != owner.listener) {
                    owner.listener.onCountdownTick(num);
                }
                break;
            default:
                break;
        }
    }
}
