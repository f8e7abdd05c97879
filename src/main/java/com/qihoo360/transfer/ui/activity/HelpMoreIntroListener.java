/*
 * Opens the shared explanation screen from the more-help screen. It sets the intent's "from" extra
 * to "rlIntroduction" to mark this entry, and plays the forward slide.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

final class HelpMoreIntroListener implements View.OnClickListener {
	final HelpMoreActivity activity;
	HelpMoreIntroListener(HelpMoreActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onClick(View view){
        Intent iIntro = new Intent();
        iIntro.setClass(activity, WhySmashActivity.class);
        // The Notes and Problem listeners open the same screen but with their own "from" values.
        iIntro.putExtra("from", "rlIntroduction");
        activity.startActivity(iIntro);
        // The override has to follow startActivity directly to take effect, and it is mirrored for
        // right-to-left layouts.
        if (!TransferApplication.rtlLayout) {
        	activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
        	activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }

    
    }
}
