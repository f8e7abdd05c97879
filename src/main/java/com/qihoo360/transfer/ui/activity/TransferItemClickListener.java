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
            ReceiveFinishActivity.showStatusToast(activity, checked);
        } else if (activity.getString(2131427353).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.handleSmsOption(activity, checked);
        } else if (activity.getString(2131427354).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.handleContactOption(activity, checked);
        } else if (activity.getString(2131427355).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.handleCallLogOption(activity, checked);
        } else if (activity.getString(2131427362).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.handleAppOption(activity, checked);
        } else if (activity.getString(2131427357).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.handleVideoOption(activity, checked);
        } else if (activity.getString(2131427359).equals(callbackList.getTitle())) {
            // While a download is running, the file row opens the download center and ignores
            // checked. Otherwise it toggles like the other rows.
            if (TransferApplication.getInstance().downloading) {
                ReceiveFinishActivity.openDownloadCenter(activity);
            } else {
                ReceiveFinishActivity.handleFileOption(activity, checked);
            }
        } else if (activity.getString(2131427604).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.handlePhotoOption(activity, checked);
        } else if (activity.getString(2131427358).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.handleMusicOption(activity, checked);
        } else if (activity.getString(2131427610).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.handleSettingsOption(activity, checked);
        } else if (activity.getString(2131427600).equals(callbackList.getTitle())) {
            ReceiveFinishActivity.handleOtherOption(activity, checked);
        } else if (activity.getString(2131427606).equals(callbackList.getTitle())) {
        }
    }
}
