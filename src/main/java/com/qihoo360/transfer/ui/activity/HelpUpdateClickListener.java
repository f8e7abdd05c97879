/*
 * Starts an update check on click. A toast says the check is running, and the request is then sent
 * with a new callback that handles the reply.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.update.UpdateRequest;

final class HelpUpdateClickListener implements View.OnClickListener {
	final HelpActivity activity;
	HelpUpdateClickListener(HelpActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onClick(View view){
           Toast.makeText(activity, R.string.main_more_about_update_info, Toast.LENGTH_SHORT).show();
           UpdateRequest.requestUpdateInfo(new HelpUpdateCallback(activity));
    }
}
