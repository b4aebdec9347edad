/*
 * Linear layout that inflates the floating window's layout into itself and exposes its single text
 * view for updates, either by string resource or by literal text.
 */
package com.dalrira.android.moving.floatwindow;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.moving.R;

public class FloatWindowView extends LinearLayout {

    private TextView textView;
    private Context context;
    private View rootView;

    public FloatWindowView(Context context) {
        this(context, null);
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as root attaches the layout's children here, so rootView is this
        // view and the text view lookup runs against it.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.move_float_view, this);
        textView = (TextView) rootView.findViewById(R.id.move_float_tv);
    }

    public final void setTextRes(@StringRes final int strRes) {
        textView.setText(strRes);
    }

    public final void setText(CharSequence str) {
        textView.setText(str);
    }

}
