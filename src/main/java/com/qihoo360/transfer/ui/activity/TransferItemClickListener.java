package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.TransferFinishedItemCallbackListener;
import com.qihoo360.transfer.ui.view.XUITransferFinishedItem;

/**
 * Routes a row's checked state to its handler by comparing the row title with string resources.
 * Titles must match exactly.
 */
final class TransferItemClickListener implements TransferFinishedItemCallbackListener {
    final ReceiveFinishActivity activity;

    TransferItemClickListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemChecked(XUITransferFinishedItem callbackList) {
        boolean checked = callbackList.isChecked();
        // The first resource equal to the title wins. A title matching none of them is ignored.
        if (activity.getString(2131427352).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openContacts(activity, checked);
        } else if (activity.getString(2131427353).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openMessages(activity, checked);
        } else if (activity.getString(2131427354).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openCallLog(activity, checked);
        } else if (activity.getString(2131427355).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openGallery(activity, checked);
        } else if (activity.getString(2131427362).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.showSaveDirToast(activity, checked);
        } else if (activity.getString(2131427357).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openVideos(activity, checked);
        } else if (activity.getString(2131427359).equals(callbackList.getTitle())) {
            // While a download is running, the app row opens the received-apps screen and ignores
            // checked. Otherwise it opens the install screen.
            if (TransferApplication.getInstance().downloading) {
                ReceiveFinishActivity.openReceiveSoft(activity);
            } else {
                ReceiveFinishActivity.installApps(activity, checked);
            }
        } else if (activity.getString(2131427604).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.openGallery(activity, checked);
        } else if (activity.getString(2131427358).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.showDocumentDirToast(activity, checked);
        } else if (activity.getString(2131427610).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.showAppliedHint(activity, checked);
        } else if (activity.getString(2131427600).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.showRestoredHint(activity, checked);
        } else if (activity.getString(2131427606).equals(callbackList.getTitle())) {
        }
    }
}
