/*
 * Checks the swipe-back behaviour of a BaseActivity screen by feeding synthetic touch events to
 * its decor view. The touches go through the view tree, not the activity, so the swipe layout sees
 * them as a real drag. Rendered frames then let its settle animation run. One test drags far and
 * fast and expects the screen to finish; the other drags a short way, holds still, then lets go
 * and expects the content back at x = 0.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.view.CustomHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A BaseActivity screen (night sport settings) opens with its header, and closes when its content
 * is swiped right from the left edge; a short, slow drag springs back instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackScreenTest {

    private NightSportActivity open() {
        ActivityController<NightSportActivity> controller = Robolectric.buildActivity(NightSportActivity.class).setup();
        // Runs the main-thread work that setup posted, so the header and layout are in place.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Sends a drag along y = height / 2 from x = 2 to toX; stops before lifting when holdMs > 0. */
    private void drag(NightSportActivity activity, float toX, long holdMs) {
        View decor = activity.getWindow().getDecorView();
        // Starting at x = 2 puts the press at the left edge.
        float y = decor.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        long t = down;
        decor.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        float x = 2;
        while (x < toX) {
            // Steps of toX / 8 reach toX in about eight moves, 10 ms of looper time apart. For toX
            // = 600 the steps are 75 px, and the last one is clamped from 677 to 600. Such a drag
            // lasts about 80 ms.
            x = Math.min(toX, x + toX / 8);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            t = SystemClock.uptimeMillis();
            decor.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // A final move at the same x after holdMs leaves the drag with no recent motion at the
        // moment it is lifted.
        if (holdMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
            t = SystemClock.uptimeMillis();
            decor.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, x, y, 0));
        // Frames: each draw lets the swipe layout settle a step.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty frames 16 ms apart give the layout about a second to finish or spring back.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(frame));
        }
    }

    @Test
    public void opensWithHeaderAndEdgeSwipeFinishes() {
        NightSportActivity activity = open();
        CustomHeader header = (CustomHeader) activity.findViewById(R.id.night_sport_head);
        TextView title = (TextView) header.findViewById(R.id.move_header_center_tv);
        assertEquals(activity.getString(R.string.setting_night_sport_setting), title.getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.move_header_back).getVisibility());
        assertFalse(activity.isFinishing());

        // A fast drag across 60% of the width finishes the screen.
        drag(activity, activity.getWindow().getDecorView().getWidth() * 0.6f, 0);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortSlowDragSpringsBack() {
        NightSportActivity activity = open();
        View content = activity.findViewById(android.R.id.content);

        // A drag across 30% of the width, held for 300 ms before release, leaves the screen open.
        drag(activity, activity.getWindow().getDecorView().getWidth() * 0.3f, 300);

        assertFalse(activity.isFinishing());
        int[] pos = new int[2];
        content.getLocationInWindow(pos);
        // The content has moved back to the window's left edge.
        assertEquals(0, pos[0]);
    }
}
