/*
 * One clickable sport-task row inflated from custom_simple_task_item. bindItem fills in the type
 * icon, an amount with its unit, and a time span from a SportTask. It also stores the task in the
 * package-visible item field. A click listener bound to this view is installed in initViews.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.SportTask;

public class CustomSimpleSportTask extends RelativeLayout {
	private ImageView typeIcon;
	private TextView desView;
	private TextView timeView;
	private TextView unitView;
	Context context;

	public CustomSimpleSportTask(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();

	}

	private void initViews() {
		View root = LayoutInflater.from(context).inflate(
				R.layout.custom_simple_task_item, this);
		typeIcon = (ImageView) root.findViewById(R.id.simple_task_type);
		desView = (TextView) root.findViewById(R.id.simple_task_des);
		unitView = (TextView) root.findViewById(R.id.simple_task_des_unit);
		timeView = (TextView) root.findViewById(R.id.simple_task_time);
		this.setOnClickListener(new SimpleSportTaskClickListener(this));
	}

	SportTask item;

	/**
	 * The three type checks are separate ifs, and a type matching none of them leaves the icon,
	 * amount and unit from the previous binding. Only the time text is always rewritten.
	 */
	public void bindItem(SportTask item) {
		this.item = item;
		// 走路
		if (item.getType() == AppConstants.MODE_ZERO) {

			typeIcon.setImageResource(R.drawable.home_task_item_walk);
			desView.setText(item.getSumStep() + "");
			unitView.setText(R.string.move_step);
		}
		// 跑步
		if (item.getType() == AppConstants.MODE_ONE) {
			typeIcon.setImageResource(R.drawable.home_task_item_run);
			// The distance is divided by 1000.0 to match the kilometer unit label and shown to 2
			// decimals; for example, 5234 becomes 5.234 and displays as about "5.23".
			desView.setText(StringUtils
					.formatDecimal(Double.valueOf(item.getSumDistance() / 1000.0), 2));
			unitView.setText(R.string.move_kilometer_tip);
		}
		// 骑车
		if (item.getType() == AppConstants.MODE_TWO) {
			typeIcon.setImageResource(R.drawable.home_task_item_cycle);
			desView.setText(StringUtils
					.formatDecimal(Double.valueOf(item.getSumDistance() / 1000.0), 2));
			unitView.setText(R.string.move_kilometer_tip);
		}
		String startTime = DateUtil.formatHourMinute(item.getStartTime());
		String endTime = DateUtil.formatHourMinute(item.getEndTime());
		// A range is shown only when start is strictly before end. Equal times, or an end earlier
		// than the start, show just the start time.
		if (item.getStartTime() < item.getEndTime()) {
			timeView.setText(startTime + "-" + endTime);
		} else {
			timeView.setText(startTime);
		}

	}
}
