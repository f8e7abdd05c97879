/*
 * Opens the more-help screen from the help screen with a forward slide, where the new screen
 * enters from the right and the old one leaves to the left.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

final class HelpMoreClickListener implements View.OnClickListener {
	final HelpActivity activity;
	HelpMoreClickListener(HelpActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onClick(View view){
        Intent intent = new Intent();
        intent.setClass(activity, HelpMoreActivity.class);
        activity.startActivity(intent);
        
        // The directions are the reverse of the back listeners, so forward and back animations
        // pair up. In right-to-left layouts they swap.
        if (!TransferApplication.rtlLayout) {
        	activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
        	activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    
    }
}
