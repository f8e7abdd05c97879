/*
 * Handles the user-choice broadcast for DefaultSmsHelper.ensureDefaultSmsApp. It copies the
 * boolean user_choose extra (false if absent) into the application's isSmsMayPermission and into
 * the shared Intent, then notifies resultLock to wake the waiting thread.
 */
package com.qihoo360.transfer.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

final   class UserChoiceReceiver extends BroadcastReceiver
{

    /**
     * The same Intent object that the helper reads after waking up.
     */
    private final Intent resultIntent;

    UserChoiceReceiver(Intent intent)
    {
        super();
        resultIntent = intent;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        boolean bool = intent.getBooleanExtra("user_choose", false);
        TransferApplication.getInstance().isSmsMayPermission = bool;
        resultIntent.putExtra("user_choose", bool);
        Log.e("WORK", "getBooleanExtra = " + bool + "  time = " + System.currentTimeMillis());
        synchronized (DefaultSmsHelper.resultLock)
        {
            // notify needs resultLock to be held and wakes only one waiting thread.
            DefaultSmsHelper.resultLock.notify();
            return;
        }
    }
}
