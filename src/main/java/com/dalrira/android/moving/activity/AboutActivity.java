/*
 * Shows the About screen: a white header with a back button and title, two setting rows that open
 * the user agreement page and the feedback screen, and the app's version name. onCreate styles the
 * status bar, inflates the layout, configures the header and then wires the rows, whose clicks are
 * routed by view id through onClick.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.view.SettingItemView;

/**
 * "关于"界面，可打开用户协议和意见反馈，并显示版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG2 = "AboutActivity";

    private TextView versionNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle();
        setContentView(R.layout.move_activity_about);
        // The header id belongs to the layout set just above, so this must run after
        // setContentView.
        setupHeader();
        initViews();
        Logger.logInfo(TAG2, "onCreate() done");
    }

    private void setupHeader() {
        initHeader(R.id.activity_head);
        headerView.hideCalendar();
        headerView.hideDelete();
        // The left text is cleared so that only the back button shows on that side.
        headerView.setLeftText("");
        headerView.showBackButton();
        headerView.setCenterText(getString(R.string.about_title));
        headerView.setCenterTextColor(Color.BLACK);
        headerView.setBackgroundColor(Color.WHITE); 
    }

    private void initViews() {
        ((SettingItemView)findViewById(R.id.agreement_view)).setOnClickListener(this);
        ((SettingItemView)findViewById(R.id.feedback_view)).setOnClickListener(this);
        versionNameText = (TextView)findViewById(R.id.version_name_text);
        // The version name is passed as the format argument of the about_version_name string
        // resource.
        versionNameText.setText(getString(R.string.about_version_name,SystemUtils2.getAppVersionName(getApplicationContext())));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.agreement_view:
            Intent intent = new Intent (this, WebViewActivity.class);
            // The agreement URL and a flag to hide the page title go to WebViewActivity as intent
            // extras under "url" and "hideTitle".
            BundleUtil.putIntentString(intent, "url",AppConstants.AGREEMENT_URL);
            BundleUtil.putIntentBoolean(intent, "hideTitle",true);
            startActivity(intent);
            break;
        case R.id.feedback_view:
            Intent intent2 = new Intent (this, FeedBackActivity.class);
            startActivity(intent2);
            break;

        // Clicks from any other view are ignored.
        default:
            break;
        }
    }  


}
