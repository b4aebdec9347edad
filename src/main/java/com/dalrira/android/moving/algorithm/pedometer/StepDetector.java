/*
 * Counts steps by following the rises and falls of the acceleration magnitude. process drops
 * readings too close to the calibrated gravity. detectStep asks trackRun for a peak and accepts it
 * when it comes 300 to 2000 ms after the last step and its peak-to-valley swing reaches
 * dynamicThreshold. windowAverage and thresholdFor adapt that threshold from past swings.
 */
package com.dalrira.android.moving.algorithm.pedometer;

import android.hardware.SensorEvent;

public class StepDetector {
    float[] axisValues = new float[3];
    final int WINDOW_SIZE = 4;
    final float STEP_THRESHOLD = 1.3f;
    float magnitude;
    float[] magnitudeWindow = new float[WINDOW_SIZE];
    int windowFill = 0;
    boolean aboveThreshold = false;
    int runLength = 0;
    int lastRunLength = 0;
    boolean previouslyAbove = false;
    float peakValue = 0;
    float valleyValue = 0;
    long lastStepTime = 0;
    long previousStepTime = 0;
    long currentTime = 0;
    float lastMagnitude = 0;
    float dynamicThreshold = 2.0f;
    long minStepGap = 3001;
    private int stepCount;

    public StepDetector() {
        this.stepCount = 0;
    }

    /**
     * 方法：滑动平均动态调整阀值
     */
    public float windowAverage(float val) {
        // The first four swings only fill the window and leave the threshold unchanged. After
        // that, the threshold comes from the four stored swings before the new one is shifted in,
        // so it lags by one swing.
        if (windowFill < WINDOW_SIZE) {
            magnitudeWindow[windowFill] = val;
            windowFill++;
            return dynamicThreshold;
        }
        float ave = thresholdFor(magnitudeWindow, WINDOW_SIZE);
        // shift left
        for (int j = 1; j < WINDOW_SIZE; j++) {
            magnitudeWindow[j - 1] = magnitudeWindow[j];
        }
        magnitudeWindow[WINDOW_SIZE - 1] = val;
        return ave;
    }

    private static long MIN_STEP_INTERVAL = 300;//两次计步最小间隔
    private static long MAX_STEP_INTERVAL = 2000;// 两次计步最大间隔

    /**
     * 方法：根据波峰波谷差值进行过滤
     */
    public int detectStep(float val) {
        if (lastMagnitude == 0) {
            lastMagnitude = val;
            return 0;
        }
        if (trackRun(val, lastMagnitude)) {
            /**
             * 检测到波峰
             * 判断波峰波谷差值，动态调整阀值，剔除异常数据
             */
            previousStepTime = lastStepTime;
            currentTime = System.currentTimeMillis();
            if (currentTime - previousStepTime >= MIN_STEP_INTERVAL
                    && currentTime - previousStepTime < MAX_STEP_INTERVAL
                    && peakValue - valleyValue >= dynamicThreshold) {
                lastStepTime = currentTime;
                stepCount++;
                // Steps are held back until ten in a row are accepted: the tenth returns 10, each
                // later one returns 1, and earlier ones return 0.
                if (stepCount > 10) {
                    return 1;
                } else if (stepCount == 10) {
                    return 10;
                }

            }
            // compute average dip, including this one
            if (currentTime - previousStepTime >= minStepGap
                    && peakValue - valleyValue >= STEP_THRESHOLD) {
                lastStepTime = currentTime;
                dynamicThreshold = windowAverage(peakValue - valleyValue);
            }
        } else if (currentTime - previousStepTime >= MAX_STEP_INTERVAL) {
            stepCount = 0;
        }

        lastMagnitude = val;
        return 0;
    }

    /**
     * 方法：检测波峰波谷
     *
     * @return true 表示找到波峰，false 表示未找到波峰
     */
    public boolean trackRun(float val, float last) {
        previouslyAbove = aboveThreshold;
        if (val >= last) {
            runLength++;
            aboveThreshold = true;
        } else {
            lastRunLength = runLength;
            runLength = 0;
            aboveThreshold = false;
        }

        // Example: magnitudes 9, 10, 11, 12, 10 rise three times and then fall, so 12 becomes the
        // peak. A single rise counts only if the peak is 25 or more.
        if (!aboveThreshold && previouslyAbove && (lastRunLength >= 2 || last >= 25.0f)) {
            peakValue = last;
            return true;
        } else if (!previouslyAbove && aboveThreshold) {
            valleyValue = last;
        }
        return false;
    }

    /**
     * 方法：设置动态阈值算法
     * 取波峰值，波谷值，波峰执行相邻4个值的计算结果
     */
    public float thresholdFor(float[] vals, int winSize) {
        // find average values
        float val = 0;
        for (int i = 0; i < winSize; i++) {
            val += (float) vals[i];
        }
        val /= WINDOW_SIZE;


        // Example: swings 5, 6, 7 and 8 average 6.5, which gives 2.3.
        if (val >= 8.0f) {
            return 4.3f;
        } else if (val >= 7.0f && val < 8.0f) {
            return 3.3f;
        } else if (val >= 4.0f && val < 7.0f) {
            return 2.3f;
        } else if (val >= 3.0f && val < 4.0f) {
            return 2.0f;
        }
        return 1.3f;
    }

    public int process(SensorEvent event) {
        int ret = 0;
        GravityConfig.getInstance().onSensorEvent(event);
        for (int i = 0; i < 3; i++) {
            axisValues[i] = event.values[i];
        }
        // Example: with gravity 9.81 and threshold 0.15, a magnitude of 9.9 differs by only 0.09
        // and never reaches detectStep.
        if (exceedsGravity(axisValues)) {
            magnitude = (float) Math.sqrt(axisValues[0] * axisValues[0] +
                    axisValues[1] * axisValues[1] +
                    axisValues[2] * axisValues[2]);
            ret = detectStep(magnitude);
        }
        return ret;
    }

    private boolean exceedsGravity(float[] values) {
        double m = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
        double d = Math.abs(m - GravityConfig.getInstance().getGravity());
        return d >= GravityConfig.getParams().getThreshold();
    }
}
