/*
 * Click handler for medal element one. It reports index 1 to the owner's elementClickListener,
 * which must be set before any click.
 */
package com.dalrira.android.moving.view;

import android.view.View;

class GainMedalOneClickListener implements View.OnClickListener {

    final GainMedalView owner;

    GainMedalOneClickListener(GainMedalView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.elementClickListener.onElementClick(1);
    }
}
