/*
 * First-row title whose name and description switch between two looks: inactive shows gray text
 * over the white background, and active shows orange text over the orange background. Each setter
 * updates both texts, both colors and both backgrounds, so the setters can be called in any order
 * and the last call wins. The colors match those of CustoMiddleTitleView's inactive and active
 * states.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.moving.R;

public class CustomFirstTitleView extends RelativeLayout {

    private View rootView;

    private View orangeBg;
    private View whiteBg;

    private TextView desText;
    private TextView nameText;

    public CustomFirstTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated into this layout, so the lookups below find children of this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_first_title_view, this);

        orangeBg = (View) rootView.findViewById(R.id.custom_title_orange_bg);
        whiteBg = (View) rootView.findViewById(R.id.custom_title_white_bg);

        desText = (TextView) rootView.findViewById(R.id.custom_first_title_des);
        nameText = (TextView) rootView.findViewById(R.id.custom_first_title_name);

    }

    public void setInactiveTitle(String name, String des) {

        nameText.setText(name);
        desText.setText(des);
        nameText.setTextColor(Color.parseColor("#b3b3b3"));
        desText.setTextColor(Color.parseColor("#b3b3b3"));
        orangeBg.setVisibility(View.INVISIBLE);
        whiteBg.setVisibility(View.VISIBLE);
    }

    public void setActiveTitle(String name, String des) {
        nameText.setText(name);
        desText.setText(des);
        nameText.setTextColor(Color.parseColor("#f54f13"));
        desText.setTextColor(Color.parseColor("#f54f13"));
        orangeBg.setVisibility(View.VISIBLE);
        whiteBg.setVisibility(View.INVISIBLE);

    }

}
