/*
 * Navigation bar listener for the send screen: the back click does nothing, and the action click
 * resets the resend flag, deletes the export files and exits through
 * SendDataActivity.exitWithReason.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class SendDataButtonListener implements NavBarActionListener {

    final SendDataActivity activity;

    SendDataButtonListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
    }

    @Override
    public final void onActionClick() {
        // Clears the resend request and the exported contact/SMS/call-log files, then leaves.
        TransferActivity.resendRequested = false;
        com.qihoo360.transfer.util.TransferFileUtils.deleteExportFiles();
        SendDataActivity.exitWithReason(activity, "OnBtnLeftClick");
    }
}
