/*
 * A settings-list row inflated from a layout, with an icon, a title, a message, a QkSwitch, an
 * arrow and right-side text. Each constructor inflates the children first and then applies the XML
 * attributes, so applyAttributes can rely on the child view fields being set. After that, public
 * setters change text, visibility, switch state and switch listeners. setClickableMsg turns the
 * end of the message into a tappable link handled by NotificationSettingSpan.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.moving.R;
import com.dalrira.android.widget.QkSwitch;

public class SettingItemView extends RelativeLayout {
    private int iconVisibility;
    private int switchVisibility;
    private int msgVisibility;
    private int arrowVisibility;
    private int rightTextVisibility;
    private int iconResId;
    private String titleText;
    private String msgText;
    private boolean switchChecked;

    private ImageView iconView;
    private ImageView arrowView;
    private QkSwitch switchView;
    private TextView titleView;
    private TextView msgView;
    private TextView rightTextView;

    /**
     * Kept for NotificationSettingSpan, which uses it to read resources, show toasts and start
     * activities.
     */
    Context context;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
        applyAttributes(context, attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
        applyAttributes(context, attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
        applyAttributes(context, attrs);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children to the row, so the
        // lookups below find them inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.move_setting_item_view, this);
        setBackgroundResource(R.drawable.common_list_item_selector);
        iconView = (ImageView) view.findViewById(R.id.image_view);
        arrowView = (ImageView) view.findViewById(R.id.arrow_view);
        switchView = (QkSwitch) view.findViewById(R.id.switch_view);
        titleView = (TextView) view.findViewById(R.id.title_text);
        msgView = (TextView) view.findViewById(R.id.msg_text);
        rightTextView = (TextView) view.findViewById(R.id.right_text);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index within the styleable. When one is absent, its default
        // applies: icon, arrow and right text are GONE, switch and message are VISIBLE, the switch
        // is checked, and the icon is common_switch_select. The array is recycled before the
        // values are applied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.settingItemAttr);
        iconVisibility = typedArray.getInt(0, View.GONE);
        switchVisibility = typedArray.getInt(1, View.VISIBLE);
        msgVisibility = typedArray.getInt(2, View.VISIBLE);
        arrowVisibility = typedArray.getInt(3, View.GONE);
        rightTextVisibility = typedArray.getInt(4, View.GONE);
        titleText = typedArray.getString(6);
        msgText = typedArray.getString(7);
        switchChecked = typedArray.getBoolean(5, true);
        iconResId = typedArray.getResourceId(8, R.drawable.common_switch_select);
        typedArray.recycle();
        // Only the three standard visibility values are applied. Any other integer leaves the
        // visibility from the layout unchanged. The same rule holds for the switch, right text,
        // message and arrow below.
        if (this.iconVisibility == View.GONE) {
            this.iconView.setVisibility(View.GONE);
        } else if (this.iconVisibility == View.VISIBLE) {
            this.iconView.setVisibility(View.VISIBLE);
        } else if (this.iconVisibility == View.INVISIBLE) {
            this.iconView.setVisibility(View.INVISIBLE);
        }
        if (this.switchVisibility == View.GONE) {
            this.switchView.setVisibility(View.GONE);
        } else if (this.switchVisibility == View.VISIBLE) {
            this.switchView.setVisibility(View.VISIBLE);
        } else if (this.switchVisibility == View.INVISIBLE) {
            this.switchView.setVisibility(View.INVISIBLE);
        }
        this.iconView.setImageResource(iconResId);
        if (this.rightTextVisibility == View.GONE) {
            this.rightTextView.setVisibility(View.GONE);
        } else if (this.rightTextVisibility == View.VISIBLE) {
            this.rightTextView.setVisibility(View.VISIBLE);
        } else if (this.rightTextVisibility == View.INVISIBLE) {
            this.rightTextView.setVisibility(View.INVISIBLE);
        }
        // A missing title or message attribute yields null, which TextView shows as empty text.
        this.titleView.setText(titleText);
        this.msgView.setText(msgText);
        if (this.msgVisibility == View.GONE) {
            this.msgView.setVisibility(View.GONE);
        } else if (this.msgVisibility == View.VISIBLE) {
            this.msgView.setVisibility(View.VISIBLE);
        } else if (this.msgVisibility == View.INVISIBLE) {
            this.msgView.setVisibility(View.INVISIBLE);
        }
        this.switchView.setCheckedImmediately(switchChecked);
        if (arrowVisibility == View.GONE) {
            this.arrowView.setVisibility(View.GONE);
        } else if (arrowVisibility == View.VISIBLE) {
            this.arrowView.setVisibility(View.VISIBLE);
        } else if (arrowVisibility == View.INVISIBLE) {
            this.arrowView.setVisibility(View.INVISIBLE);
        }
    }

    public void setMsgVisibility(int visibility) {
        msgView.setVisibility(visibility);
    }

    public void setSwitchChecked(boolean isChecked) {
        switchView.setCheckedImmediately(isChecked);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMsgText(String msg) {
        // The message view is made visible first because the attributes may have hidden it.
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(msg);
    }

    public void setClickableMsg(String msg) {
        msgView.setVisibility(View.VISIBLE);
        SpannableString spannableString = new SpannableString(msg);
        NotificationSettingSpan settingSpan = new NotificationSettingSpan(this);
        // The span covers the last three characters, so msg must be at least three characters long
        // or setSpan throws. For a 10-character message it covers indices 7 to 10.
        spannableString.setSpan(settingSpan, spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the tap from painting a background behind the link.
        msgView.setHighlightColor(Color.TRANSPARENT);
        msgView.setText(spannableString);
        // LinkMovementMethod is what routes touches on the text to the span's onClick.
        msgView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnSwitchCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    /**
     * Adapts the row's own single-argument callback to CompoundButton's listener. The listener
     * must be non-null because it is called without a check.
     */
    public void setOnSwitchCheckedListener(final CustomizeSwitch.OnSwitchCheckedListener listener) {
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onSwitch(isChecked);
            }
        });
    }

    /**
     * The row's switch as its listeners see it.
     */
    public interface CustomizeSwitch {
        /**
         * Receives only the new checked state, not the button that changed.
         */
        interface OnSwitchCheckedListener {
            void onSwitch(boolean isCheck);
        }
    }

    public void setRightText(String rightText) {
        rightTextView.setText(rightText);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    /**
     * Affects only the right-side text; the arrow keeps its own visibility.
     */
    public void setRightVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

}
