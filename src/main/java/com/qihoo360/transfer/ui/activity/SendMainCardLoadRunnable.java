/*
 * Polls for the scanner on the main send screen. Once the scanner exists, it marks the data ready
 * and restores the earlier selections.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.AppInit;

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

        // Retries every 500 ms until AppInit has scanned the cards (getScanner scans them once).
        boolean resume = AppInit.getInstance().getScanner() == null;
        if (resume) {
            // Reposts loadDataTask, so the poll repeats until getScanner returns non-null; no
            // retry limit applies.
            activity.handler.postDelayed(activity.loadDataTask, 500);
        } else {
            // 载入卡片
            activity.markDataReady();
            Log.i("Send", "load card ...  done");
            // This runs only after markDataReady, so selections are restored onto data already
            // flagged ready.
            activity.restoreSelections();
        }
    }
}
