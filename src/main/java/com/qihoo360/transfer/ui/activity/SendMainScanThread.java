/*
 * Background scan that selects every video and music item, then images and APKs only when their
 * checkboxes report items. It posts the outcome to the activity's handler as message 1001, so UI
 * updates happen on that handler's thread.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

final class SendMainScanThread extends Thread {

    final SendMainActivity sendMainActivity;

    SendMainScanThread(SendMainActivity sendMainActivity) {
        this.sendMainActivity = sendMainActivity;
    }

    @Override
    public void run() {
        sendMainActivity.selectAllVideos();

        sendMainActivity.selectAllMusics();

        // The count guards keep the select calls from running on empty categories. If
        // imageCheck.getCount() is 0, selectAllImages is skipped and the flag stays false.
        boolean imagesSelected = false;
        if (sendMainActivity.imageCheck.getCount() > 0)
            imagesSelected = sendMainActivity.selectAllImages();

        boolean apksSelected = false;
        if (sendMainActivity.apkCheck.getCount() > 0)
            apksSelected = sendMainActivity.selectAllApks();

        // The two booleans are packed as arg1 and arg2 (1 or 0). For example, images selected and
        // no APKs gives arg1 = 1 and arg2 = 0.
        Message message = sendMainActivity.handler.obtainMessage();
        message.what = 1001;
        message.arg1 = imagesSelected ? 1 : 0;
        message.arg2 = apksSelected ? 1 : 0;

        sendMainActivity.handler.sendMessage(message);
    }
}
