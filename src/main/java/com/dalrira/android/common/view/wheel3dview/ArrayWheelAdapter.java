/*
 * Exposes an array to the wheel as strings by index, with null for any index outside the array,
 * and reports the length fixed at construction as getMaxIndex; the one-argument constructor passes
 * -1.
 */
package com.dalrira.android.common.view.wheel3dview;

public class ArrayWheelAdapter<T> implements WheelAdapter {
	public static final int UNSET_LENGTH = -1;
	private T[] items;
	private int fixedLength;

	public ArrayWheelAdapter(T[] items, int i) {
		this.items = items;
		this.fixedLength = i;
	}

	public ArrayWheelAdapter(T[] items) {
		this(items, -1);
	}

    @Override
	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index].toString();
	}

    @Override
	public int getItemCount() {
		return items.length;
	}

    @Override
	public int getMaxIndex() {
		return fixedLength;
	}

}
