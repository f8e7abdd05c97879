/*
 * Waits six seconds, then calls requestCancelDecode on the options it was given, which aborts any
 * BitmapFactory decode still using them. An interrupt during the wait skips the cancel.
 */
package com.qihoo360.feichuan.util;

import android.graphics.BitmapFactory;

final class DecodeTimeoutThread extends Thread {
    final BitmapFactory.Options options;

    DecodeTimeoutThread(String name, BitmapFactory.Options opt) {
        super(name);
        options = opt;
    }

    @Override
    public void run() {
        try {
            DecodeTimeoutThread.sleep(6000);
            options.requestCancelDecode();
        } catch (InterruptedException ignored) {

        }

    }
};
