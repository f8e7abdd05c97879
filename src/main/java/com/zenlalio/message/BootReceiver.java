/*
 * Starts PushService when the device finishes booting and ignores every other broadcast.
 */
package com.zenlalio.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlalio.message.util.LogUtil;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Set on each onReceive; startPushService depends on it, so that method works only after a
     * broadcast has arrived.
     */
    private Context context;

    // Starts the push service.
    private void startPushService(){
        try {
            Intent subIntent = new Intent(context, PushService.class);
            context.startService(subIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A failure to start the service is printed rather than thrown, so the receiver still
        // returns normally.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) { 
            LogUtil.error("MSG", "BootReceiver onReceive!!");
            try
            {
                Intent subIntent = new Intent(this.context, PushService.class);
                this.context.startService(subIntent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
