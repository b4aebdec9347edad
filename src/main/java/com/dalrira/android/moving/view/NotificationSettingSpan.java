/*
 * Clickable text span in a setting row. When tapped, it shows a hint toast and then tries to open
 * a notification settings screen for this app through the intent action below.
 */
package com.dalrira.android.moving.view;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalrira.android.common.util.ToastHelper;
import com.dalrira.android.moving.R;

class NotificationSettingSpan extends ClickableSpan {

    final SettingItemView owner;

    NotificationSettingSpan(SettingItemView owner) {
        this.owner = owner;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Draws the link in the pressed-item color with an underline so it reads as something to
        // tap.
        ds.setColor(owner.context.getResources().getColor(R.color.dialog_item_pressed));
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View view) {
        ToastHelper.getInstance().showToast(owner.context.getApplicationContext(),
                owner.getResources().getString(R.string.setting_open_notification_setting));
        try {
            // The package name and uid go as extras for the target screen. If no activity handles
            // the action, startActivity throws, and the error toast is shown instead.
            owner.context.startActivity(
                    new Intent("android.settings.YL_APP_NOTIFICATION_SETTINGS")
                            .putExtra("app_package", owner.context.getPackageName())
                            .putExtra("app_uid", owner.context.getApplicationInfo().uid));
        } catch (Exception e) {
            ToastHelper.getInstance().showToast(owner.context.getApplicationContext(),
                    owner.getResources().getString(R.string.setting_open_notification_setting_error));
        }
    }
}
