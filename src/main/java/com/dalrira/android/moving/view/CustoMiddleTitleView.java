/*
 * Title row with a vertical bar and a circle marker, shown in one of three states. Inactive shows
 * gray text, the gray bar and the small circle; active shows orange text, the orange bar and the
 * small circle. Current hides the name and description and shows a separate layout with a title, a
 * description and a formatted time, plus the big circle. Each setter sets the views it cares
 * about, so the last call decides the look.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.moving.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustoMiddleTitleView extends RelativeLayout {
    /**
     * Kept for reading the date pattern string resource in setCurrentTitle.
     */
    private Context context;

	private View rootView;

	private View grayHeightView;
	private View orangeHeightView;
	private ImageView smallCircle;
	private ImageView bigCircle;

    private TextView nameText;
    private TextView desText;

    private TextView curText;
    private TextView curTimeText;
    private TextView curDesText;


    private RelativeLayout curLayout;

	public CustoMiddleTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
		// Inflates into this view itself, so the returned root is this layout and the lookups
		// below search its children.
		rootView = LayoutInflater.from(context).inflate(R.layout.custom_middle_title_view, this);


		grayHeightView = (View) rootView.findViewById(R.id.custom_title_gray_height);
		orangeHeightView = (View) rootView.findViewById(R.id.custom_title_orange_height);
		smallCircle = (ImageView) rootView.findViewById(R.id.custom_title_small_circle);
		bigCircle = (ImageView) rootView.findViewById(R.id.custom_title_big_circle);

        nameText = (TextView) rootView.findViewById(R.id.custom_title_name);
        desText = (TextView) rootView.findViewById(R.id.custom_title_des);

        curText = (TextView) rootView.findViewById(R.id.custom_title_cur_tx);
        curTimeText = (TextView) rootView.findViewById(R.id.custom_title_cur_time);
        curDesText = (TextView) rootView.findViewById(R.id.custom_title_cur_des);

        curLayout = (RelativeLayout) rootView.findViewById(R.id.custom_title_cur);
	}

	public void setInactiveTitle(String name, String des) {
        nameText.setVisibility(View.VISIBLE);
        desText.setVisibility(View.VISIBLE);
        nameText.setText(name);
        desText.setText(des);
        desText.setTextColor(Color.parseColor("#b3b3b3"));
        nameText.setTextColor(Color.parseColor("#b3b3b3"));
        // Hides the current-state layout, so a row that was current falls back to showing the name
        // and description.
        curLayout.setVisibility(View.INVISIBLE);
        orangeHeightView.setVisibility(View.INVISIBLE);
        grayHeightView.setVisibility(View.VISIBLE);
        smallCircle.setVisibility(View.VISIBLE);
        bigCircle.setVisibility(View.INVISIBLE);
	}

	public void setActiveTitle(String name, String des) {

        nameText.setVisibility(View.VISIBLE);
        desText.setVisibility(View.VISIBLE);
        nameText.setText(name);
        desText.setText(des);
        desText.setTextColor(Color.parseColor("#f54f13"));
        nameText.setTextColor(Color.parseColor("#f54f13"));
        curLayout.setVisibility(View.INVISIBLE);

        orangeHeightView.setVisibility(View.VISIBLE);
        grayHeightView.setVisibility(View.INVISIBLE);
        smallCircle.setVisibility(View.VISIBLE);
        bigCircle.setVisibility(View.INVISIBLE);
	}

	/**
	 * Leaves the gray bar's visibility and the hidden texts' colors as the last call set them;
	 * only the orange bar is forced visible.
	 */
	public void setCurrentTitle(String curTitle, String curDes, String curTime) {

        nameText.setVisibility(View.INVISIBLE);
        desText.setVisibility(View.INVISIBLE);
        curLayout.setVisibility(View.VISIBLE);

        orangeHeightView.setVisibility(View.VISIBLE);
        smallCircle.setVisibility(View.INVISIBLE);
        bigCircle.setVisibility(View.VISIBLE);
        curDesText.setText(curDes);
        curText.setText(curTitle);
        // curTime must be a decimal string of epoch milliseconds, and a null or non-numeric value
        // throws NumberFormatException; for example, "0" formats as the epoch start in the device
        // time zone.
        long time = Long.parseLong(curTime);
        // The pattern comes from a string resource, so the format follows the app's localized
        // resources; a new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.move_person_cur_title));
        String temp = sdf.format(new Date(time));
        curTimeText.setText(temp);
	}
}
