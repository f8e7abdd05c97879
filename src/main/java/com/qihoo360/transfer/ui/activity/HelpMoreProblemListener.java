/*
 * Opens the shared explanation screen from the more-help screen. It sets the intent's "from" extra
 * to "rlProblem" to mark this entry, and plays the forward slide.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

final class HelpMoreProblemListener implements View.OnClickListener {
	final HelpMoreActivity activity;
	HelpMoreProblemListener(HelpMoreActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onClick(View view){
        Intent iProblem = new Intent();
        iProblem.setClass(activity, WhySmashActivity.class);
        // The Intro and Notes listeners open the same screen but with their own "from" values.
        iProblem.putExtra("from", "rlProblem");
        activity.startActivity(iProblem);
        // The override has to follow startActivity directly to take effect, and it is mirrored for
        // right-to-left layouts.
        if (!TransferApplication.rtlLayout) {
        	activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
        	activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    
    }
}
