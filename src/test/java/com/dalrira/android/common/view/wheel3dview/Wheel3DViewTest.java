/*
 * Robolectric tests build a thirty-item wheel with seven visible slots, a label and current index
 * 10, lay it out, change its slot count, label or height, and lay it out again. Its children are
 * then split into text views and other views to check slot rotation, the label's position and the
 * divider tops.
 */
package com.dalrira.android.common.view.wheel3dview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A wheel set up again, or resized, shows one pool, one label and dividers around its center. */
@RunWith(RobolectricTestRunner.class)
public class Wheel3DViewTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Measures with exact specs and then lays out, so every child has its position before any
	 * assertion reads it.
	 */
	private static void lay(Wheel3DView wheel, int height) {
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 300, height);
	}

	/**
	 * Keeps child order; with texts false it returns the non-text children, which the resize test
	 * reads as the two dividers, upper first.
	 */
	private static List<View> children(Wheel3DView wheel, boolean texts) {
		List<View> found = new ArrayList<View>();
		for (int i = 0; i < wheel.getChildCount(); i++) {
			if (wheel.getChildAt(i) instanceof TextView == texts) {
				found.add(wheel.getChildAt(i));
			}
		}
		return found;
	}

	/**
	 * Item i shows the string of i, so index 10 shows "10".
	 */
	private Wheel3DView wheelOfThirtyItems() {
		String[] items = new String[30];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(i);
		}
		Wheel3DView wheel = new Wheel3DView(context);
		wheel.setVisibleItemCount(7);
		wheel.setLabel("km");
		wheel.setAdapter(new ArrayWheelAdapter<String>(items));
		wheel.setCurrentIndex(10);
		return wheel;
	}

	@Test
	public void newCountAndLabelReplaceTheOldSlotsAndAngles() {
		Wheel3DView wheel = wheelOfThirtyItems();
		lay(wheel, 400);
		wheel.setVisibleItemCount(5);
		wheel.setLabel("min");
		lay(wheel, 400);

		List<View> texts = children(wheel, true);
		// Five slots plus the label give six text views.
		assertEquals(6, texts.size());
		for (View view : texts) {
			TextView text = (TextView) view;
			if ("8".contentEquals(text.getText())) {
				// Five slots span 36 degrees each, so the first of them is turned by 72.
				assertEquals(72f, text.getRotationX(), 0.01f);
			}
		}
		assertEquals("min", ((TextView) texts.get(texts.size() - 1)).getText().toString());
	}

	@Test
	public void resizedWheelMovesItsDividersToTheNewCenter() {
		Wheel3DView wheel = wheelOfThirtyItems();
		lay(wheel, 400);
		lay(wheel, 600);

		// With a 42 px gap, the tops are 279 and 321, centered on 300.
		int gap = Wheel3DView.dpToPx(context, 42);
		assertEquals((600 - gap) / 2, children(wheel, false).get(0).getTop());
		assertEquals((600 + gap) / 2, children(wheel, false).get(1).getTop());
	}
}
