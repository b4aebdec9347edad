/*
 * Feeds a fixed string array to a ListView, one freshly inflated single-text row per position.
 */
package com.dalrira.android.common.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrira.android.moving.R;

/*package*/ final class StringArrayAdapter extends BaseAdapter {

	final Context context;
	final String[] items;
	LayoutInflater inflater;

	StringArrayAdapter(final String[] items, final Context context) {
		super();
		this.items = items;
		this.context = context;

	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(final int position) {
		// Gives no item object, so click listeners must look entries up by position, which
		// getItemId also returns.
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		// Created on the first getView call and reused afterwards.
		if (inflater == null)
			inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.move_list_simple_view, null);
		TextView tv = (TextView) view
				.findViewById(R.id.uac_list_item_simple_view_tv);
		tv.setText(items[position]);
		return view;
	}

}
