/*
 * Checks StepDetector's accelerometer rules by feeding magnitude samples by hand. Each swing goes
 * valley, midpoint, peak, then a falling sample. Before that fall, the test moves lastStepTime
 * back, so the gap since the last step is fixed and needs no real waiting. A run of ten steps
 * credits all ten at once, and each step after that credits one. A pause or a weak swing credits
 * nothing.
 */
package com.dalrira.android.moving.algorithm.pedometer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The accelerometer step rules: a peak over a valley, its swing and gap, and the first ten steps. */
public class StepDetectorTest {
	private final StepDetector detector = new StepDetector();

	/** One swing from a valley up to a peak and down again; the peak comes gapMs after the last step. */
	private int swing(float valley, float peak, long gapMs) {
		int credited = detector.detectStep(valley);
		credited += detector.detectStep((valley + peak) / 2);
		credited += detector.detectStep(peak);
		// Set just before the falling sample, which is where the peak is confirmed and its gap
		// checked.
		detector.lastStepTime = System.currentTimeMillis() - gapMs;
		credited += detector.detectStep(valley + 1);
		return credited;
	}

	private int walk(int swings, long gapMs) {
		int credited = 0;
		for (int i = 0; i < swings; i++) {
			credited += swing(6f, 15f, gapMs);
		}
		return credited;
	}

	@Test
	public void theTenthStepCreditsTheFirstTenThenEachStepCountsOne() {
		// A 5000 ms gap is a pause, so this swing only restarts the count; nine more at 600 ms
		// plus the next one make ten, and that tenth credits all 10.
		assertEquals(0, swing(6f, 15f, 5000));
		assertEquals(0, walk(9, 600));
		assertEquals(10, swing(6f, 15f, 600));
		assertEquals(1, swing(6f, 15f, 600));
		// too soon after the last step
		assertEquals(0, swing(6f, 15f, 100));
	}

	@Test
	public void aPauseOverTwoSecondsStartsTheCountAgain() {
		swing(6f, 15f, 5000);
		assertEquals(0, walk(9, 600));
		// A 4000 ms gap restarts the count, so the nine earlier steps are lost, and ten more are
		// needed before anything is credited.
		assertEquals(0, swing(6f, 15f, 4000));
		assertEquals(0, walk(9, 600));
		assertEquals(10, swing(6f, 15f, 600));
	}

	@Test
	public void aSwingUnderTheThresholdOrAFlatTopIsNoStep() {
		swing(6f, 15f, 5000);
		walk(10, 600);
		// A rise from 9 to 10.5 is too small a swing to count, even with a valid 600 ms gap.
		assertEquals(0, swing(9f, 10.5f, 600));
		// a single rising sample makes no peak
		detector.detectStep(6f);
		detector.lastStepTime = System.currentTimeMillis() - 600;
		assertEquals(0, detector.detectStep(15f) + detector.detectStep(7f));
		assertEquals(1, swing(6f, 15f, 600));
	}
}
