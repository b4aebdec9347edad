/*
 * Medal-wall tile that binds its title, network image and description labels after inflation and
 * applies the medal font to the description. The setters fill in the text and load the image URL
 * through NetImageView. The description is styled either with a dark colour and extra top spacing,
 * or with a drop shadow.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;

/**
 *
 * 勋章墙中勋章视图类
 *
 */
public class CustomMedalView extends RelativeLayout {
    
    private Context context;
    
    private TextView titleText;
    
    private TextView descText;
    
    private NetImageView imageView;
    
    public CustomMedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.medal_item_tv);
        imageView = (NetImageView) findViewById(R.id.medal_item_iv);
        descText = (TextView) findViewById(R.id.medal_item_des_tv);
        SDKUtils.setMedalFont(context, descText);
    }
    
    public void setTitle (String title) {
        titleText.setText(title);
    }
    
    public void setImageUrl(String url) {
        imageView.loadImage(url);
    }
    
    public void setDescription(String des) {
        descText.setTextColor(Color.parseColor("#454644"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descText
            .getLayoutParams();
        // The extra 15 dp is added to the current margin, so each call pushes the description
        // further down: two calls add 30 dp.
        layoutParams.topMargin = layoutParams.topMargin + SDKUtils.dpToPx(context, 15);
        descText.setLayoutParams(layoutParams);
        invalidate();
        descText.setText(des);
    }
    
    public void setDescriptionWithShadow(String des) {
        // Shadow with a 1 px radius, offset 5 px to the left and 29 px down, in a mostly
        // transparent black.
        descText.setShadowLayer(1f, -5f, 29f, Color.parseColor("#19000000"));
        descText.setText(des);
    }
}
