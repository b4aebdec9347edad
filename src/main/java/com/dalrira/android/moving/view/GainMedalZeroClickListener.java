/*
 * Click handler for medal element zero. It reports index 0 to the owner's elementClickListener,
 * which must be set before any click.
 */
package com.dalrira.android.moving.view;

import android.view.View;

class GainMedalZeroClickListener implements View.OnClickListener {

    final GainMedalView owner;

    GainMedalZeroClickListener(GainMedalView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.elementClickListener.onElementClick(0);
    }
}
