/*
 * Click handler for medal element two. It reports index 2 to the owner's elementClickListener,
 * which must be set before any click.
 */
package com.dalrira.android.moving.view;

import android.view.View;

class GainMedalTwoClickListener implements View.OnClickListener {

    final GainMedalView owner;

    GainMedalTwoClickListener(GainMedalView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.elementClickListener.onElementClick(2);
    }
}
