/*
 * Listens for check changes on items of RestoreContactFinishActivity's finished screen. It reads
 * each item's checked state and compares the item's title with string resources to decide whether
 * the static handleResultClick is called.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.TransferFinishedItemCallbackListener;
import com.qihoo360.transfer.ui.view.XUITransferFinishedItem;

final class RestoreFinishItemListener implements TransferFinishedItemCallbackListener {
    final RestoreContactFinishActivity activity;

    RestoreFinishItemListener(RestoreContactFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemChecked(XUITransferFinishedItem item) {
        boolean isChecked = item.isChecked();
        // Only the item titled with string R.string.restore_finish_item_listener_0b0018 passes its checked state to
        // handleResultClick. Other items change nothing here.
        if (this.activity.getString(R.string.restore_finish_item_listener_0b0018).equals(item.getTitle())) {
            RestoreContactFinishActivity.handleResultClick(this.activity, isChecked);
        } else {
            this.activity.getString(R.string.restore_finish_item_listener_0b0116).equals(item.getTitle());
        }
    }
}
