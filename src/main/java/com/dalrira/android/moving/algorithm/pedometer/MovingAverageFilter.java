/*
 * Averages the acceleration magnitude over blocks of 200 events and publishes a block's mean only
 * when that block is steady. Until a steady block completes, getAverage returns the value set by
 * reset.
 */
package com.dalrira.android.moving.algorithm.pedometer;

import android.hardware.SensorEvent;

public class MovingAverageFilter implements StepFilter {

    private static final int WINDOW_SIZE = 200;
    private int index = 0;
    private double[] window = new double[WINDOW_SIZE];
    private double average;

    public MovingAverageFilter() {
        reset();
    }

    public double getAverage() {
        return average;
    }

    @Override
    public void filter(SensorEvent event) {
        double sum = 0;
        double v = Math.sqrt(
                event.values[0] * event.values[0] +
                        event.values[1] * event.values[1] +
                        event.values[2] * event.values[2]
        );

        window[index] = v;
        index++;
        if (index >= WINDOW_SIZE) {
            index = 0;
            for (double d : window) {
                sum += d;
            }
        } else {
            return;
        }

        double mean = sum / WINDOW_SIZE;
        double difference = 0;
        for (double d : window) {
            difference += Math.abs(d - mean);
        }

        // Steadiness test: the total absolute deviation divided by 10 must stay below the mean.
        // Example: with a mean of 9.8, deviations summing to 98 or more (0.49 per sample on
        // average) discard the block.
        if (difference / (WINDOW_SIZE / 20.0) >= mean) {
            return;
        }

        this.average = mean;
    }

    @Override
    public void reset() {
        index = 0;
        this.average = 9.812344551086426D;
    }
}
