package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

final class SendMainCardLoadRunnable implements Runnable {
    final SendMainActivity activity;

    SendMainCardLoadRunnable(SendMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (DebugConfig.DEBUG) {
            Log.i("Send", "load card ...");
        }

        // Retries every 500 ms until the cards are loaded.
        boolean resume = !SendMainActivity.isCardLoaded();
        if (resume) {
            activity.handler.postDelayed(activity.loadDataTask, 500);
        } else {
            // 载入卡片
            SendMainActivity.loadCards(activity);
            Log.i("Send", "load card ...  done");
            // Selections are restored only after the cards exist to hold them.
            activity.restoreSelections();
        }
    }
}
