/*
 * Listens for the crash broadcast action and asks the application instance to start loading when
 * it arrives. Any exception from that call is swallowed, so the receiver itself never fails.
 */
package com.qihoo360.transfer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.transfer.TransferApplication;

public class CrashReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("com.qihoo360.transfer.broadcast.CRASH".equals(intent.getAction())) {
                TransferApplication.getInstance().startLoading();
            }
        } catch (Exception e) {
        }
    }
}
