/*
 * Opens the address held in the secondary download-target string resource with a generic view
 * intent, so the system picks the handling app, and then plays the forward slide.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

final class HelpSecondWebLinkListener implements View.OnClickListener {
	final HelpActivity activity;
	HelpSecondWebLinkListener(HelpActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onClick(View view){
        // Any failure, such as no app being able to view the address, is swallowed. The slide is
        // then skipped too, because it comes after startActivity.
        try {
            Uri uriSecond = Uri.parse(activity.getResources().getString(R.string.main_download_secondtarget));
            Intent iSecond = new Intent(Intent.ACTION_VIEW, uriSecond);
            activity.startActivity(iSecond);
            if (!TransferApplication.rtlLayout) {
            	activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            } else {
            	activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        } catch (Exception e) {
        }
    }
}
