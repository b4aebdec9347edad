/*
 * Click handler for medal element three. It reports index 3 to the owner's elementClickListener,
 * which must be set before any click.
 */
package com.dalrira.android.moving.view;

import android.view.View;

class GainMedalThreeClickListener implements View.OnClickListener {

    final GainMedalView owner;

    GainMedalThreeClickListener(GainMedalView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.elementClickListener.onElementClick(3);
    }
}
