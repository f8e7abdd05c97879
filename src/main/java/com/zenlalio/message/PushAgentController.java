/*
 * Holds the process-wide push switches as static fields and starts or stops PushService. enable
 * calls startService before setting enabled to true. When enable runs on the main thread, the
 * service's onCreate runs after it returns and sees the flag as true, so the MsgConfig worker
 * starts. disable clears the flag and always stops the service.
 */
package com.zenlalio.message;

import android.content.Context;
import android.content.Intent;

import com.zenlalio.message.notify.RegisterResultProvider;
import com.zenlalio.message.push.PushUserDefinedProcessor;
import com.zenlalio.message.util.LogUtil;
import com.zenlalio.message.listener.CustormDataListener;

public final class PushAgentController{
    /**
     * Read by PushService.onCreate, to decide whether to start its worker, and by MsgReceiver,
     * before forwarding broadcasts.
     */
    public static boolean enabled = false;
    public static boolean runMode = false;
    private Context context;

    /**
     * enablePush.
     */
    static void enable(Context context ){
        startPushService(context);
        enabled = true;
    }

    static void setCustormListener(CustormDataListener listener){
        PushUserDefinedProcessor.setListener(listener);
    }
    
    static void setRunMode(boolean runmode){
        runMode = runmode;
    }
    
    static boolean isEnabled(){
        return enabled;
    }

    /**
     * disablePush
     */
    static void disable(Context context){
        if(enabled){
            enabled = false;
        }
        // The service is stopped even when push was never enabled; stopService on a service that
        // is not running does nothing.
        stopPushService(context);
    }

    static String getDeviceToken(Context context){
        
        // The token is whatever RegisterResultProvider returns for this context.
        return RegisterResultProvider.fetchRegisterResult(context);
    }

    private static void startPushService(Context context) {
        try {
            Intent mIntent = new Intent(context, PushService.class);
            // startService can throw, for example IllegalStateException when a background app
            // starts a service on newer Android versions. The exception is printed and enable
            // still sets the flag.
            context.startService(mIntent);
            LogUtil.debug("MSG", "startPushService...");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void stopPushService(Context context) {
        try {
                    Intent mIntent = new Intent(context, PushService.class);
            context.stopService(mIntent);
            LogUtil.debug("MSG", "stopPushService...");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
