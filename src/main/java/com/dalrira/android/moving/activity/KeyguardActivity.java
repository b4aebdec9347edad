/*
 * Shows the keyguard layout after requesting a window feature and adding window flags ahead of the
 * base onCreate.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;

public class KeyguardActivity extends BaseActivity {
    private static final String TAG = "KeyguardActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(1);
        getWindow().addFlags(2621440);
        setStatusBarStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_activity_keygrard);
    }
}
