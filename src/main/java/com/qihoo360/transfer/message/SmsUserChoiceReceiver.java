/*
 * Receives the local broadcast carrying the user's default-SMS decision and wakes the thread
 * blocked in SmsDefaultHelper.checkDefaultSmsSync.
 */
package com.qihoo360.transfer.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

final class SmsUserChoiceReceiver extends BroadcastReceiver {

    /**
     * The same Intent instance that the waiting caller reads user_choose from after it wakes.
     */
    private final Intent resultIntent;

    SmsUserChoiceReceiver(Intent resultIntent) {
        super();
        this.resultIntent = resultIntent;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the extra counts as false.
        boolean userChoose = intent.getBooleanExtra("user_choose", false);
        // Also records the choice application-wide in isSmsMayPermission.
        TransferApplication.getInstance().isSmsMayPermission = userChoose;
        resultIntent.putExtra("user_choose", userChoose);
        Log.e("WORK", "getBooleanExtra = " + userChoose + "  time = " + System.currentTimeMillis());
        // The extra is written before notify, and the woken thread must reacquire this monitor
        // before it returns from wait, so it sees the stored choice.
        synchronized (SmsDefaultHelper.waitLock) {
            SmsDefaultHelper.waitLock.notify();
            SmsDefaultHelper.waiting = false;
        }
    }
}
