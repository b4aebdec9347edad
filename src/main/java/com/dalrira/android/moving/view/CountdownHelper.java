/*
 * Counts down from count to 1 across two TextViews that take turns. startCountdown posts one
 * delayed message per number to a CountdownHandler, which shows and animates that number.
 * cancelCountdown drops the pending messages and clears the views. The helper and its handler
 * share the listener field, which receives one tick per number and a finish callback.
 */
package com.dalrira.android.moving.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dalrira.android.moving.R;

public class CountdownHelper {

    private TextView firstView;
    private TextView secondView;
    private int count;
    CountdownListener listener;

    private Animation animation;

    public interface CountdownListener {
        void onCountdownTick(int remain);

        void onCountdownFinish();
    }

    public CountdownHelper(TextView first, TextView second, int count) {
        firstView = first;
        secondView = second;
        this.count = count;

        // Used here only for its duration, which sets the spacing between steps.
        animation = AnimationUtils.loadAnimation(first.getContext(), R.anim.count_down_anim);
        firstView.setText("");
        secondView.setText("");

    }

    /**
     * Built during field initialization with Handler's no-argument constructor, so it binds to the
     * Looper of the thread that creates the helper, and that thread must have one.
     */
    private Handler handler = new CountdownHandler(this);

    public void startCountdown() {
        secondView.setVisibility(View.INVISIBLE);
        firstView.setVisibility(View.INVISIBLE);
        for (int i = count; i >= 1; i--) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.arg1 = i;
            msg.arg2 = (i == 1) ? 1 : 0;
            msg.obj = (i % 2) != 0 ? firstView : secondView;
            // Step k (count - i) fires at 10 + k * duration ms. With count 3 and a 1000 ms
            // animation, 3 shows at 10 ms in firstView, 2 at 1010 ms in secondView, and 1 at 2010
            // ms in firstView, flagged as last. A count of 0 or less posts nothing.
            handler.sendMessageDelayed(msg, 10 + (long) ((count - i) * animation.getDuration() * 1.0f));
        }
    }

    /**
     * 取消倒计时
     */
    public void cancelCountdown() {
        handler.removeMessages(1);
        if (null != firstView && null != secondView) {
            // Finish is reported only while a number is on screen, so cancelling a helper that
            // isn't counting sends no callback.
            if ((firstView.getVisibility() == View.VISIBLE) || (secondView.getVisibility() == View.VISIBLE)) {
                firstView.setText("");
                secondView.setText("");
                firstView.setVisibility(View.INVISIBLE);
                secondView.setVisibility(View.INVISIBLE);
                if (null != listener) {
                    listener.onCountdownFinish();
                }
            }
        }
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

}
