/*
 * Broadcast receiver with an empty onReceive, so any delivered broadcast is dropped.
 */
package com.qihoo360.transfer.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
	}

}
