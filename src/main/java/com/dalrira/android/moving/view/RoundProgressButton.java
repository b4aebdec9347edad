/*
 * Button that fires its click listener only after a press is held until a ring fills. Pressing
 * starts a Timer task that raises progress by 1 every 10 ms while touchState is ACTION_DOWN, so a
 * full ring of 100 takes about a second. Releasing or cancelling makes the same task lower it back
 * to 0 and stop. progress and touchState are shared between the UI thread and the Timer thread, so
 * redraws go through postInvalidate and the click is posted to the view. onDraw paints the base
 * circle, centered text and an arc in proportion to progress.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalrira.android.moving.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 长按时显示圆环形进度，进度走满后触发点击事件
 *
 */
public class RoundProgressButton extends ImageView {

    private static final String TAG = RoundProgressButton.class.getSimpleName();

    private Paint circlePaint;
    private Context context;
    //弧形动画边框
    private float strokeWidth;
    /**
     * Full scale: the arc sweep is 360 * progress / 100, and the click fires on reaching it.
     */
    private final int maxProgress = 100;
    /**
     * Zero marks the layout values as not yet computed; they are set on the first draw.
     */
    private int center = 0;
    //圆环颜色
    private int circleColor;
    //进度显示颜色
    private int progressColor;
    private int textColor;
    private Paint textPaint;
    private String text;
    private float textSize;
    private float textWidth;
    //半径可以用中心点计算得到
    private int radius;
    private RectF arcBounds = null;
    /**
     * MODE_STROKE or MODE_FILL; any other value draws no progress arc.
     */
    private int progressStyle;
    public final static int MODE_STROKE = 0;
    public final static int MODE_FILL = 1;

    private Timer timer;
    private TimerTask timerTask;

    //动画进度
    int progress;
    //0表示点击状态，1和3表示执行停止点击动画
    int touchState = -1;

    /**
     * Set through the overridden setOnClickListener and invoked only when the ring fills, so it
     * has to be set before a full press.
     */
    View.OnClickListener clickListener;

    public RoundProgressButton(Context context) {
        this(context,null);
    }

    public RoundProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        circlePaint = new Paint();
        //文字画笔创建
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        //读取自定义属性
        TypedArray arr =  context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Attributes are read by their index in the RoundProgressBar styleable, falling back to
        // default ring and progress colors, a 5 px stroke and stroke mode.
        circleColor = arr.getColor(0, 0xFFFF0000);
        progressColor = arr.getColor(1, 0xFF00FF00);
        strokeWidth = arr.getDimension(2, 5);
        progressStyle = arr.getInt(8, 0);
        textColor = arr.getInt(3, 0);
        textSize = arr.getDimension(4, 0);
        text = arr.getString(5);
        // Null text is replaced so measureText and drawText always get a string.
        if (text == null) {
            text = "";
        }
        //回收
        arr.recycle();
    }

    private void initDrawing(Canvas canvas) {
        //center == 0认为是还未初始化
        if (center == 0) { 
            //计算中心点坐标和半径
            center = getWidth() / 2;
            // The view is treated as a square sized by its width, and the radius is pulled in by
            // half the stroke so the ring stays inside. Example: width 100, stroke 10: center 50,
            // radius 45, arc box 5 to 95.
            radius = (int) (center - strokeWidth / 2);
            circlePaint.setColor(circleColor);//设置圆线颜色
            circlePaint.setStyle(Paint.Style.STROKE);
            //空心
            circlePaint.setStrokeWidth(strokeWidth);
            circlePaint.setAntiAlias(true); //消除锯齿
            //指定一个带有宽高的区域框
            arcBounds = new RectF(center - radius, center - radius, center + radius, center + radius);
            // Text size, stroke width and text width are fixed here on the first draw, so a later
            // setStrokeWidth doesn't reach the ring; colors are reapplied on each frame in onDraw.
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            //计算文字长度
            textWidth = textPaint.measureText(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initDrawing(canvas);
        circlePaint.setColor(circleColor);
        textPaint.setColor(textColor);
        //绘制圆形
        canvas.drawCircle(center, center, radius, circlePaint);
        // A baseline half a text size below the center roughly centers the text vertically.
        canvas.drawText(text,
                center - textWidth/2,
                center + textSize/2,
                textPaint);
        //根据进度画圆弧
        circlePaint.setColor(progressColor);
        // The sweep uses integer math: progress 25 gives 360 * 25 / 100 = 90 degrees. Stroke mode
        // starts at 0 degrees (the right side); fill mode starts at 270 (the top) and includes the
        // center, giving a pie slice.
        switch (progressStyle) {
            case MODE_STROKE:{
                circlePaint.setStyle(Paint.Style.STROKE);
                if(progress > 0)
                    canvas.drawArc(arcBounds, 0, 360 * progress / 100, false, circlePaint); //根据进度画圆弧
                break;
            }

            case MODE_FILL:
                //在针对填充样式做处理
                circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if(progress != 0)
                canvas.drawArc(arcBounds, 270, 360 * progress / 100, true, circlePaint); //根据进度画圆弧
                break;
        }

    }

    public synchronized int getProgress() {
        return progress;
    }

    final synchronized void setProgressInternal(int progress) {
        // Negative input throws; values over 100 are clamped.
        if (progress < 0) { //进度<0
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > maxProgress) { //取最大进度
            progress = maxProgress;
        }
        if (progress <= maxProgress) {
            this.progress = progress;
            // postInvalidate rather than invalidate, because the Timer thread calls this.
            postInvalidate();
        }

    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getProgressColor() {

        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A repeated DOWN while already pressed doesn't restart the timer; UP and CANCEL only
        // change touchState, and the running timer then counts down.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(touchState != MotionEvent.ACTION_DOWN){
                touchState = MotionEvent.ACTION_DOWN;
                startTimer();
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            touchState = event.getAction();
        }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
            touchState = event.getAction();
        }
        // Every event is consumed, so the base ImageView never handles clicks itself.
        return true;
    }
    @Override
    public void setOnClickListener(OnClickListener listener){
        // Stores the listener instead of registering it with View, so ordinary taps never trigger
        // it.
        clickListener = listener;
    }

    private void startTimer(){
        // Cancels any earlier timer, so pressing again during a countdown resumes counting up from
        // the current progress.
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs every 10 ms on the Timer thread.
                if(touchState == 0){
                    progress++;
                    setProgressInternal(progress);
                    // On a full ring, progress resets and the click fires; onClick is posted to
                    // the main thread, since the listener touches views.
                    if(progress == maxProgress){
                        progress = 0;
                        setProgressInternal(0);
                        stopTimer();
                        //执行点击事件
                        post(new Runnable() {
                            @Override
                            public void run() {
                                clickListener.onClick(RoundProgressButton.this);
                            }
                        });
                    }
                }else if(touchState == MotionEvent.ACTION_UP || touchState == MotionEvent.ACTION_CANCEL){
                    // Counts down at the same rate, so a release after 60 ticks takes 60 ticks to
                    // empty; the clamp keeps progress from going negative, which
                    // setProgressInternal would reject.
                    progress--;
                    if(progress < 0){
                        progress = 0;
                    }
                    setProgressInternal(progress);
                    if(progress == 0){
                        stopTimer();
                    }
                }
            }
        };
        // No initial delay, then a 10 ms period.
        timer.scheduleAtFixedRate(timerTask, 0, 10);
    }

    /**
     * Timer.cancel may be called from inside the running task, which is how the task stops itself.
     */
    final void stopTimer(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
