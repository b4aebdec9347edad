/*
 * Reusable title bar whose child views are found by id once inflation finishes. After that,
 * callers toggle visibility, icons, text and click listeners on the back, settings, share, delete
 * and calendar buttons and on the left and center labels. The layout must supply every id looked
 * up in onFinishInflate, and methods that use the cached fields only work after that callback has
 * run.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.moving.R;

public class CustomHeader extends RelativeLayout {
    
    private View settingsButton;
    
    private View deleteButton;
    
    private View calendarButton;
    
    private View shareButton;
    
    private View backButton;
    
    private TextView leftText;
    
    private TextView centerText;
    
    public CustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CustomHeader(Context context) {
        super(context, null);
    }
    
    @Override
    protected void onFinishInflate() {
        // Children are bound here, not in a constructor, because they exist only once the XML
        // content has been inflated.
        super.onFinishInflate();
        
        deleteButton = findViewById(R.id.move_header_delete);
        settingsButton = findViewById(R.id.move_header_settings);
        backButton = findViewById(R.id.move_header_back);
        shareButton = findViewById(R.id.move_header_share);
        leftText = (TextView) findViewById(R.id.move_header_left_tv);
        centerText = (TextView) findViewById(R.id.move_header_center_tv);
        calendarButton = findViewById(R.id.move_headr_calendar);
        
        // On API 23 and above the back button gets a circular ripple background; on older versions
        // it keeps the background from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            backButton.setBackgroundResource(R.drawable.common_circle_ripple_background);
        }
    }
    
    public void setBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
    
    public void setSettingsClickListener(OnClickListener listener) {
        settingsButton.setOnClickListener(listener);
    }
    
    public void setSettingsIcon(int resid) {
        // Looked up on each call; the layout must hold an ImageView with this id. Setting an icon
        // also shows the button.
        ImageView settingsIV = (ImageView) findViewById(R.id.move_header_settings_iv);
        settingsIV.setImageResource(resid);
        settingsButton.setVisibility(VISIBLE);
    }
    
    public void setShareClickListener(OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }
    
    public void setCalendarClickListener(OnClickListener listener) {
        calendarButton.setOnClickListener(listener);
    }
    
    public void setDeleteClickListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }
    
    public void setShareIcon() {
        // Looked up by id on each call. It always applies the white share icon and leaves
        // visibility unchanged.
        ImageView shareIV = (ImageView) findViewById(R.id.move_header_share_iv);
        shareIV.setImageResource(R.drawable.custom_header_white_share);
    }
    
    public void setBackIcon() {
        // Always applies the black back icon; showBackButton is what makes the button visible.
        ImageView backIV = (ImageView) findViewById(R.id.move_header_back_iv);
        backIV.setImageResource(R.drawable.custom_header_black_back);
    }
    
    public void setCalendarIcon(int id) {
        // The calendar id is cast directly to ImageView here, so that view must be an ImageView.
        // It is the same view as calendarButton, so showCalendar and showCalendarButton act on the
        // same view.
        ImageView calendarIV = (ImageView) findViewById(R.id.move_headr_calendar);
        calendarIV.setImageResource(id);
    }
    
    public void showCalendar() {
        View calendarView = findViewById(R.id.move_headr_calendar);
        calendarView.setVisibility(VISIBLE);
    }
    
    public TextView getLeftView() {
        return leftText;
    }
    
    public void showBackButton() {
        backButton.setVisibility(VISIBLE);
    }
    
    public void showShareButton() {
        shareButton.setVisibility(VISIBLE);
    }
    
    public void showDeleteButton() {
        deleteButton.setVisibility(VISIBLE);
    }
    
    public void hideBack() {
        // Uses INVISIBLE rather than GONE, so the back button keeps its space in the layout; the
        // other hide methods use GONE.
        backButton.setVisibility(INVISIBLE);
    }
    
    public void hideShare() {
        shareButton.setVisibility(GONE);
    }
    
    public void hideSettings() {
        settingsButton.setVisibility(GONE);
    }
    
    public void hideDelete() {
        deleteButton.setVisibility(GONE);
    }
    
    public void hideLeftText() {
        leftText.setVisibility(GONE);
    }

    public void showCalendarButton () {
        calendarButton.setVisibility(VISIBLE);
    }

    public void hideCalendar () {
        calendarButton.setVisibility(GONE);
    }
    
    public void setCenterTypeface(String fontName, int style) {
        // fontName is a font family name, passed to Typeface.create together with a Typeface style
        // constant such as Typeface.BOLD.
        Typeface tf = Typeface.create(fontName, style);
        // 使用字体
        centerText.setTypeface(tf);
        
    }
    
    public void showTitle() {
        centerText.setVisibility(VISIBLE);
    }
    
    public String getTitle() {
        // Returns the title text even when the label is hidden.
        return centerText.getText().toString();
    }
    
    public void setTitleBackground(int resid) {
        centerText.setBackgroundResource(resid);
    }
    
    public void setTitleClickListener(OnClickListener listener) {
        centerText.setOnClickListener(listener);
    }
    
    public void hideCenterText() {
        centerText.setVisibility(GONE);
    }
    
    public void setCenterText(String text) {
        // Setting text also reveals the label, which undoes an earlier hideCenterText.
        centerText.setText(text);
        centerText.setVisibility(VISIBLE);
    }
    
    public void setCenterTextSize(int size) {
        // The int is taken in scaled pixels (sp), the TextView default unit.
        centerText.setTextSize(size);
    }
    
    public void setLeftTextSize(int size) {
        leftText.setTextSize(size);
    }
    
    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }
    
    public void setCenterTextColor(int color) {
        centerText.setTextColor(color);
    }
    
    public String getLeftText() {
        // A hidden or invisible left label reads as an empty string, even though its old text is
        // kept.
        if (leftText.getVisibility() == VISIBLE) {
            return leftText.getText().toString();
        }
        
        return "";
    }
    
    public void setLeftText(String str) {
        leftText.setText(str);
        leftText.setVisibility(VISIBLE);
    }
}
