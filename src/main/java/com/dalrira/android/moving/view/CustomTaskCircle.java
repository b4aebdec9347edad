/*
 * Draws a circular progress ring whose sweep matches steps taken against a step goal, with a
 * runner bitmap placed at the ring's leading end. setProgress either sets sweepAngle at once and
 * invalidates, or builds a ValueAnimator whose update listener is given this view and the goal
 * values. onDraw stores the canvas, recomputes the center from the current size, draws the arc and
 * then calls drawRunnerIcon, which draws on that stored canvas.
 */
package com.dalrira.android.moving.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;

public class CustomTaskCircle extends View implements TaskActionCallback {

    private Context context;

    private static final long DURATION_MS = 2000;

    private static final float START_ANGLE = -90.0f;

    /**
     * Static, so it is shared by every instance, and each construction rewrites all nine slots
     * from resources.
     */
    private static final int[] colors = new int[9];

    private float radius;
    private float strokeWidth;
    float centerX;
    float centerY;
    float sweepAngle = 0;

    boolean animationBlocked = false;

    private Canvas canvas;

    public CustomTaskCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Eight colors, then the first repeated in slot 8: with null positions the SweepGradient
        // spaces them evenly over 360 degrees, so the color at the end of a full turn matches the
        // start.
        colors[0] = this.context.getResources().getColor(R.color.home_circle_1);
        colors[1] = this.context.getResources().getColor(R.color.home_circle_2);
        colors[2] = this.context.getResources().getColor(R.color.home_circle_3);
        colors[3] = this.context.getResources().getColor(R.color.home_circle_4);
        colors[4] = this.context.getResources().getColor(R.color.home_circle_5);
        colors[5] = this.context.getResources().getColor(R.color.home_circle_6);
        colors[6] = this.context.getResources().getColor(R.color.home_circle_7);
        colors[7] = this.context.getResources().getColor(R.color.home_circle_8);
        colors[8] = this.context.getResources().getColor(R.color.home_circle_1);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.taskcircle);
        // Styleable index 0 is the radius and index 1 the stroke width, falling back to 115 dp and
        // 6 dp when the attribute is not set.
        radius = typedArray.getDimensionPixelSize(0, SDKUtils.dpToPx(this.context, 115));
        strokeWidth = typedArray.getDimensionPixelSize(1, SDKUtils.dpToPx(this.context, 6));
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        this.canvas = canvas;

        super.onDraw(canvas);

        updateCenter();

        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The gradient starts at 3 o'clock, but the arc starts at START_ANGLE (12 o'clock), so the
        // arc's first stretch shows the colors the gradient places near 270 degrees.
        paint.setShader(new SweepGradient(centerX, centerY, colors, null));

        canvas.drawArc(rectF, START_ANGLE, sweepAngle, false, paint);

        // For sweepAngle 0..360 this passes -360..0. For example, sweepAngle 90 gives -270, and
        // drawRunnerIcon then uses -360 degrees, with cos 1 and sin 0. That puts the icon at 3
        // o'clock, where a 90-degree arc from 12 o'clock ends.
        drawRunnerIcon(-(360 - sweepAngle));

    }

    private void updateCenter() {
        centerX = getWidth() / 2.0f;
        centerY = getHeight() / 2.0f;
    }

    /**
     * Draw Runner Icon
     * 
     * @param angle start from up
     */
    private void drawRunnerIcon(float angle) {

        // Only onDraw sets the canvas, so nothing is drawn before the first draw pass.
        if (canvas == null)
            return;


        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_move_run_icon);

        // Subtracting 90 degrees makes angle 0 point to 12 o'clock, matching START_ANGLE.
        double cos = Math.cos((-90.0f + angle) * Math.PI / 180);
        double sin = Math.sin((-90.0f + angle) * Math.PI / 180);

        float x = (float) (centerX + radius * cos);
        float y = (float) (centerY + radius * sin);

        // both offsets are taken from the bitmap width
        float offsetX = bitmap.getWidth() / 2.0f;
        float offsetY = bitmap.getWidth() / 2.0f;

        Matrix matrix = new Matrix();

        // For sweepAngle within 0..360 the angle is never positive, so this first branch runs and
        // shifts the bitmap up and left by half its width, centering it on the ring point.
        if (angle <= 0 && angle < 90) {
            x = x - offsetX;
            y = y - offsetY;
        } else if (angle <= 90 && angle < 180) {
            x = x - offsetX;
            y = y - offsetY;
        } else if (angle <= 180 && angle < 270) {
            x = x + offsetX;
            y = y - offsetY;
        } else {
            x = x - offsetX;
            y = y + offsetY;
        }

        matrix.postTranslate(x, y);

        canvas.drawBitmap(bitmap, matrix, null);

        // The rotation comes after the bitmap is drawn, so it does not turn the icon.
        canvas.rotate(angle);
    }

    public synchronized void setProgress(float preStep, float goalStep, float stepGoal) {

        // Both values are clamped to the goal, so for a positive goal the ratio stays at most 1.
        // For example, goal 10000 with 12000 steps becomes 10000, a full circle.
        if (preStep > stepGoal)
            preStep = stepGoal;

        if (goalStep > stepGoal)
            goalStep = stepGoal;

        // A previous value above 0.5 and a rise under 100 steps is applied directly. For example,
        // preStep 4950, goalStep 5000 and stepGoal 10000 give 5000/10000*360 = 180 degrees. A
        // first load near 0, or a larger jump, animates instead.
        if (preStep > 0.5f && goalStep - preStep < 100) {
            this.sweepAngle = (1.0f * goalStep) / (1.0f * stepGoal) * 360;
            invalidate();
        } else {
            // Animates from 0 up to goalStep over two seconds. The animator is started only while
            // animationBlocked is false; otherwise it is built and never run.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, goalStep);
            valueAnimator.setDuration(DURATION_MS);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new TaskCircleAnimUpdateListener(this, goalStep, stepGoal));
            valueAnimator.addListener(new TaskCircleAnimListener(this));
            if (!animationBlocked)
                valueAnimator.start();
        }

    }

    @Override
    public void onActionStart() {

    }

    @Override
    public void onActionStop() {

    }

}
