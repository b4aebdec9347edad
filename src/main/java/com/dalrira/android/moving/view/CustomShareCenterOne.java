/*
 * A share card inflated from custom_share_center_one. It combines a timestamp, a title, a bar
 * chart, start and end times, and two key/description items. The constructor inflates the layout,
 * looks up every child, and stamps the current time straight away. Callers then fill in the chart
 * and text through the setters, and finally call getShareImagePath. That method renders the whole
 * card to a bitmap and compresses it into a fixed file under the app storage path.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.common.util.BitmapUtils;
import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StorageUtils;
import com.dalrira.android.moving.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomShareCenterOne extends RelativeLayout {
	private View root;
	private Context context;
	private TextView timeView;
	private TextView titleView;
	private TextView startTimeView;
	private TextView endTimeView;
	private CustomShareTypeItem leftItem;
	private CustomShareTypeItem rightItem;
	private CustomBarChart chart;

	public CustomShareCenterOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflating with this as the root attaches the layout to this view, and inflate then
		// returns this. So root and the view itself are the same object.
		root = LayoutInflater.from(context).inflate(
				R.layout.custom_share_center_one, this);
		timeView = (TextView) root.findViewById(R.id.share_center_one_time);
		chart = (CustomBarChart) root.findViewById(R.id.share_center_one_iv);
		titleView = (TextView) root.findViewById(R.id.share_center_one_tv);
		SDKUtils.setDINProRegularFont(context, titleView);
		startTimeView = (TextView) root
				.findViewById(R.id.share_center_start_time);
		endTimeView = (TextView) root.findViewById(R.id.share_center_end_time);
		leftItem = (CustomShareTypeItem) root.findViewById(R.id.share_center_des_left);
		rightItem = (CustomShareTypeItem) root.findViewById(R.id.share_center_des_right);
		showCurrentTime();
	}

	/**
	 * The time is read once, at construction, so the stamp shows when the card was built, not when
	 * it is shared.
	 */
	private void showCurrentTime() {
		Date date = new Date(System.currentTimeMillis());
		// Hours from 12 choose the afternoon pattern, and hh prints the 12-hour clock.
		String formatStr = date.getHours() >= 12 ? "yyyy/MM/dd 下午hh:mm"
				: "yyyy/MM/dd 上午hh:mm";
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		String result = format.format(date);
		timeView.setText(result);
	}

	/**
	 * Captures the card as it is drawn at the moment of the call, so every setter should run
	 * first. The output file name is always share_home.jpg in the storage directory, and the
	 * method returns whatever compressToLimit returns.
	 */
	public String getShareImagePath() {
		Bitmap share = BitmapUtils.captureView(root);
		return BitmapUtils.compressToLimit(share, StorageUtils.getStoragePath(context)+"/share_home.jpg");
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setChartData(long[] values) {
		chart.setValues(values);
	}

	/**
	 * start counts minutes from midnight. For example, 810 splits into hour 13 and minute 30 and
	 * prints "1:30pm"; 725 gives hour 12 and minute 5, printing "12:05pm". Minutes of 9 or less
	 * get a leading zero, so 65 prints "1:05am".
	 */
	public void setStartTime(int start) {
		int hour = start / 60;
		int min = start - hour * 60;
		if (hour >= 12) {
			if (min > 9) {
				startTimeView.setText((hour == 12 ? 12 : hour - 12) + ":" + min + "pm");
			} else {
				startTimeView.setText((hour == 12 ? 12 : hour - 12) + ":0" + min + "pm");
			}
		} else {
			if (min > 9) {
				startTimeView.setText(hour + ":" + min + "am");
			} else {
				startTimeView.setText(hour + ":0" + min + "am");
			}
		}
	}

	/**
	 * Uses the same minutes-from-midnight conversion as setStartTime, but writes to the end-time
	 * view.
	 */
	public void setEndTime(int end) {
		int hour = end / 60;
		int min = end - hour * 60;
		if (hour >= 12) {
			if (min > 9) {
				endTimeView.setText((hour == 12 ? 12 : hour - 12) + ":" + min + "pm");
			} else {
				endTimeView.setText((hour == 12 ? 12 : hour - 12) + ":0" + min + "pm");
			}
		} else {
			if (min > 9) {
				endTimeView.setText(hour + ":" + min + "am");
			} else {
				endTimeView.setText(hour + ":0" + min + "am");
			}
		}
	}

	public void setLeftKey(String value) {
		leftItem.setKey(value);
	}

	public void setLeftDes(String des) {
		leftItem.setDes(des);
	}
	/**
	 * Sets the unit label next to the left item's key value.
	 */
	public void setLeftUtil(String util){
		leftItem.setKeyUtil(util);
	}
	public void setLeftKeyAndDes(String value,String des){
		leftItem.setKeyAndDes(value,des);
	}
	public void setRightKey(String value) {
		rightItem.setKey(value);
	}

	public void setRightDes(String des) {
		rightItem.setDes(des);
	}
	public void setRightUtil(String util){
		rightItem.setKeyUtil(util);
	}
	public void setRightKeyAndDes(String value,String des){
		rightItem.setKeyAndDes(value,des);
	}
}
