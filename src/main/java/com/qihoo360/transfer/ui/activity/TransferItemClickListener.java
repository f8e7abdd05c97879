/*
 * Routes a toggle on a row of the transfer-finished list to a ReceiveFinishActivity action by
 * comparing the row's title with string resources. The titles are tested in order and the first
 * equal one wins. A title that matches none of them does nothing.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.TransferFinishedItemCallbackListener;
import com.qihoo360.transfer.ui.view.XUITransferFinishedItem;

final class TransferItemClickListener implements TransferFinishedItemCallbackListener {
    final ReceiveFinishActivity activity;

    TransferItemClickListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemChecked(XUITransferFinishedItem callbackList) {
        // Read once and passed to each action. openReceiveSoft is the only call here that does not
        // take it.
        boolean checked = callbackList.isChecked();
        // Titles are compared with equals against the current locale's strings. A row whose text
        // differs from the resource in any way, even by case, matches no branch.
        if (activity.getString(R.string.restore_finish_item_listener_0b0018).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openContacts(activity, checked);
        } else if (activity.getString(R.string.transfer_item_click_listener_0b0019).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openMessages(activity, checked);
        } else if (activity.getString(R.string.transfer_item_click_listener_0b001a).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openCallLog(activity, checked);
        } else if (activity.getString(R.string.transfer_item_click_listener_0b001b).equals(callbackList.getTitle())) {
            // This title and a later, different one both lead to openGallery with the same checked
            // state.
            ReceiveFinishActivity.openGallery(activity, checked);
        } else if (activity.getString(R.string.transfer_item_click_listener_0b0022).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.showSaveDirToast(activity, checked);
        } else if (activity.getString(R.string.transfer_item_click_listener_0b001d).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openVideos(activity, checked);
        } else if (activity.getString(R.string.transfer_item_click_listener_0b001f).equals(callbackList.getTitle())) {
            // While a download is running, the app row opens the received-apps screen and ignores
            // checked. Otherwise it opens the install screen.
            if (TransferApplication.getInstance().downloading) {
                ReceiveFinishActivity.openReceiveSoft(activity);
            } else {
                // installApps runs only when the application's downloading flag is false.
                ReceiveFinishActivity.installApps(activity, checked);
            }
        } else if (activity.getString(R.string.transfer_item_click_listener_0b0114).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openGallery(activity, checked);
        } else if (activity.getString(R.string.transfer_item_click_listener_0b001e).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.showDocumentDirToast(activity, checked);
        } else if (activity.getString(R.string.transfer_item_click_listener_0b011a).equals(callbackList.getTitle())) {
            // The applied and restored hint rows also receive the checked state.
            ReceiveFinishActivity.showAppliedHint(activity, checked);
        } else if (activity.getString(R.string.transfer_item_click_listener_0b0110).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.showRestoredHint(activity, checked);
        } else if (activity.getString(R.string.restore_finish_item_listener_0b0116).equals(callbackList.getTitle())) {
        }
    }
}
