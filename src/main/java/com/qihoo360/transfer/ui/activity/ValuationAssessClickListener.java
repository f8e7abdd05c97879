package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentActivity;

/**
 * Handles the assess button on the phone valuation screen: when the activity reports isChinese, it
 * opens AssessmentActivity with channel extra "008" and an animation pair chosen by layout
 * direction; otherwise it shows the unsupported-area dialog.
 */
final class ValuationAssessClickListener implements View.OnClickListener {
    final TransferPhoneValuationActivity activity;

    ValuationAssessClickListener(TransferPhoneValuationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // When isChinese is false, showUnsupportedAreaDialog runs instead of opening the assessment screen.
        if (this.activity.isChinese()) {
            // Any exception while starting the activity is caught and dropped, leaving the user on
            // the valuation screen with no transition applied.
            try {
                Intent it = new Intent();
                it.putExtra("channel", "008");
                it.setClass(this.activity, AssessmentActivity.class);
                this.activity.startActivity(it);
                // This mapping is the reverse of the download center's exit: left-to-right uses
                // the 0c/0b pair here.
                if (!TransferApplication.rtlLayout) {
                    this.activity.overridePendingTransition(R.anim.search_finish_listener_04000c, R.anim.search_finish_listener_04000b);
                } else {
                    this.activity.overridePendingTransition(R.anim.search_finish_listener_04000a, R.anim.search_finish_listener_04000d);
                }
            } catch (Exception e) {
            }
        } else {
            this.activity.showUnsupportedAreaDialog();
        }
    }
}
