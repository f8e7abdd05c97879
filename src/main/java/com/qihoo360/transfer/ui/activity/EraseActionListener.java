/*
 * Handles the two navigation bar buttons on the erase screen. The back button opens
 * WhySmashActivity, and the action button either closes the screen or asks for confirmation before
 * cancelling a running task. Both paths pick slide animations by TransferApplication.rtlLayout,
 * which reverses the direction for right-to-left layouts.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

/**
 * Navigation bar handler for the erase screen; what the action button does depends on
 * activity.mTaskMode.
 */
final class EraseActionListener implements NavBarActionListener {
    final EraseActivity activity;

    EraseActionListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
        // Starts WhySmashActivity on top of the erase screen; the erase activity is not finished
        // here, so returning comes back to it.
        Intent intent = new Intent();
        intent.setClass(this.activity, WhySmashActivity.class);
        this.activity.startActivity(intent);
        if (!TransferApplication.rtlLayout) {
            this.activity.overridePendingTransition(R.anim.into_top, R.anim.out_bottom);
        } else {
            this.activity.overridePendingTransition(R.anim.into_bottom, R.anim.out_top);
        }
    }

    @Override
    public final void onActionClick() {
        // Modes 0, 3 and 4 close the screen at once, mode 1 asks before cancelling the SD card
        // delete, and mode 2 asks before cancelling the file wipe. Any other value does nothing.
        switch (this.activity.mTaskMode) {
            case 0:
            case 3:
            case 4:
                this.activity.finish();
                if (!TransferApplication.rtlLayout) {
                    this.activity.overridePendingTransition(R.anim.into_bottom, R.anim.out_top);
                    break;
                } else {
                    this.activity.overridePendingTransition(R.anim.into_top, R.anim.out_bottom);
                    break;
                }
            case 1:
                // The true argument is passed straight to the activity's dialog method; no state
                // changes here until the user answers.
                this.activity.onShowCancelDelSdConfirmDialog(true);
                break;
            case 2:
                this.activity.onShowCancelWipeFileConfirmDialog(true);
                break;
        }
    }
}
