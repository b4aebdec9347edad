/*
 * Handles a tap on one of the sport start buttons in the home menu. When location is off and the
 * tapped view is the cycle, walk or run button, it shows a dialog whose confirm button opens the
 * location settings, and stops there. Otherwise it starts SportTaskActivity with a mode extra
 * chosen by buttonId and logs a SPORT_TYPE analytics event.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.view.View;

import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.common.view.dialog.DialogHelper;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.AppConstants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class SportTypeClickListener implements View.OnClickListener {
    final HomeActivity.StartTypeAdapter menu;
    final int buttonId;

    SportTypeClickListener(HomeActivity.StartTypeAdapter menu, int buttonId) {
        this.menu = menu;
        this.buttonId = buttonId;
    }

    @Override
    public void onClick(View v) {

        if (!SystemUtils2.isGpsEnabled(menu.homeActivity.getApplicationContext())) {

            // The GPS check looks at the tapped view's id, while the switch below uses the
            // buttonId given to the constructor.
            if (R.id.move_float_menu_button_cycle == v.getId()
                    || R.id.move_float_menu_button_walk == v.getId()
                    || R.id.move_float_menu_button_run == v.getId()) {
                DialogHelper.createCallbackDialog(menu.homeActivity.context, menu.homeActivity
                        .getString(R.string.move_tip), menu.homeActivity
                        .getString(R.string.move_open_gps_loc), menu.homeActivity
                        .getString(R.string.move_open), menu.homeActivity
                        .getString(R.string.move_cancel), new GpsSettingsCallback(this));
                // Returning here means neither the task screen nor the analytics event fires.
                return;
            }

        }

        Intent intent = new Intent(menu.homeActivity, SportTaskActivity.class);

        String sportType = null;
        Map<String, String> data = new HashMap<String, String>();
        switch (buttonId) {
        case R.id.move_float_menu_button_cycle:
            sportType = "type_cycle";
            intent.putExtra("type", AppConstants.MODE_TWO);
            menu.homeActivity.context.startActivity(intent);
            break;
        case R.id.move_float_menu_button_walk:
            sportType = "type_walk";
            intent.putExtra("type", AppConstants.MODE_ZERO);
            menu.homeActivity.context.startActivity(intent);
            break;
        case R.id.move_float_menu_button_run:
            sportType = "type_run";
            intent.putExtra("type", AppConstants.MODE_ONE);
            menu.homeActivity.context.startActivity(intent);
            break;
        // An unknown buttonId starts nothing and leaves sportType null; the event is still sent
        // with a null type value, which HashMap accepts.
        default:
            break;
        }
        data.put("type", sportType);
        MobclickAgent.onEvent(menu.homeActivity.context, "SPORT_TYPE", data);
    }
}
