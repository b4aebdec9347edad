/*
 * Title row that inflates its own layout and switches between a gray look and an orange look. Each
 * style sets the name and description, gives both texts the same colour, and shows one of the two
 * background views while the other is made invisible but keeps its space.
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

public class CustomLastTitleView extends RelativeLayout {
    
    private Context context;
    
    private View contentView;
    
    private TextView nameText;
    
    private TextView desText;
    
    private View orangeBg;
    
    private View whiteBg;
    
    public CustomLastTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.custom_last_title_view, this);
        orangeBg = contentView.findViewById(R.id.custom_title_orange_bg);
        whiteBg = contentView.findViewById(R.id.custom_title_white_bg);
        nameText = (TextView) contentView.findViewById(R.id.custom_last_title_name);
        desText = (TextView) contentView.findViewById(R.id.custom_last_title_des);
    }
    
    /**
     * Gray style: gray text, with the white background shown and the orange one hidden.
     */
    public void setGrayStyle(String name, String des) {
        nameText.setText(name);
        desText.setText(des);
        nameText.setTextColor(Color.parseColor("#b3b3b3"));
        desText.setTextColor(Color.parseColor("#b3b3b3"));
        orangeBg.setVisibility(INVISIBLE);
        whiteBg.setVisibility(VISIBLE);
    }
    
    /**
     * Orange style: orange text, with the orange background shown and the white one hidden.
     */
    public void setOrangeStyle(String name, String des) {
        nameText.setText(name);
        desText.setText(des);
        nameText.setTextColor(Color.parseColor("#f54f13"));
        desText.setTextColor(Color.parseColor("#f54f13"));
        orangeBg.setVisibility(VISIBLE);
        whiteBg.setVisibility(INVISIBLE);
    }
}
