/*
 * Flips the owner's shared mute flag on each tap and swaps the button icon to match.
 */
package com.norrinix.loader.view;

import android.view.View;
import android.widget.ImageView;

import com.norrinix.loader.R;

class MuteClickListener implements View.OnClickListener {
    final SplashView owner;
    final ImageView muteBtn;

    MuteClickListener(SplashView owner, final ImageView muteBtn) {
        this.owner = owner;
        this.muteBtn = muteBtn;
    }

    @Override
    public void onClick(View v) {
        owner.isMute = !owner.isMute;
        // The icon is chosen after the flip: starting unmuted, one tap shows the mute icon and a
        // second tap shows the ring icon.
        if (owner.isMute) {
            muteBtn.setImageResource(R.drawable.ic_qs_mute_mode);
        } else {
            muteBtn.setImageResource(R.drawable.ic_qs_ring_mode);
        }

    }
}
