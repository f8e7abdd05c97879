/*
 * Click handler on the help screen that opens the feedback screen through an explicit intent,
 * using the platform's default transition.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

final class HelpFeedbackListener implements View.OnClickListener {
	final HelpActivity activity;
	HelpFeedbackListener(HelpActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onClick(View view){
        Intent intent = new Intent();
        intent.setClass(activity, com.qihoo360.transfer.feedback.FeedBackActivity.class);
        activity.startActivity(intent);
    }
}
