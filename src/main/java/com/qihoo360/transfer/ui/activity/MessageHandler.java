/*
 * Handles message 1101 on the given Looper, after normal dispatch. With arg1 equal to 1 and more
 * than four changeItems, it renders the first four as recommendations. Every other 1101 message
 * removes the list header and shows the footer instead.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.transfer.change.ChangeItem;

import java.util.ArrayList;

/** 消息处理 */
final class MessageHandler extends Handler {
    final ReceiveSoftActivity activity;

    MessageHandler(ReceiveSoftActivity activity, Looper defaultLooper) {
        super(defaultLooper);
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // dispatchMessage is overridden, so super first runs any callback or handleMessage, and
        // the switch below then acts as well.
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 1101:
                if (msg.arg1 == 1) {
                    // Example: six items render indexes 0 to 3, while exactly four items falls to
                    // the header-removal branch.
                    if (activity.changeItems.size() > 4) {
                        ArrayList<ChangeItem> showItems = new ArrayList<ChangeItem>();
                        for (int i = 0; i < 4; i++) {
                            showItems.add(activity.changeItems.get(i));
                        }
                        activity.renderRecommendSoft(showItems);
                    } else {
                        activity.receiveSoftList.removeHeaderView(activity.headerView);
                        activity.showFooterView();
                    }
                    return;
                }
                activity.receiveSoftList.removeHeaderView(activity.headerView);
                activity.showFooterView();
                break;

            default:
                break;
        }
    }
}
