/*
 * Opens the sport task screen when the floating window is tapped, using an explicit intent built
 * from package and class name.
 */
package com.dalrira.android.moving.floatwindow;

import android.content.Intent;
import android.view.View;

class FloatWindowClickListener implements View.OnClickListener{
    final FloatWindowManager manager;

    FloatWindowClickListener(FloatWindowManager floatwindowmanager)
    {
        super();
        manager = floatwindowmanager;
    }


    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClassName("com.dalrira.android.moving", "com.dalrira.android.moving.activity.SportTaskActivity");
        intent.addFlags(0x10000000);
        intent.addFlags(0x20000000);
        // Starts through the manager's context, which getInstance always sets to the application
        // context.
        manager.context.startActivity(intent);
    }
}
