/*
 * Static entry point for the host app. Each call forwards to one shared PushAgentController whose
 * methods are package-private, so code outside this package reaches them only through these
 * wrappers. setDebugMode bypasses the controller and switches LogUtil output directly.
 */
package com.zenlalio.message;

import android.content.Context;

import com.zenlalio.message.util.LogUtil;
import com.zenlalio.message.listener.CustormDataListener;

public class PushAgent{
    
    /**
     * The controller's methods are all static, so this instance holds no state; calls through it
     * act on the class-wide flags.
     */
    private static PushAgentController controller = new PushAgentController();

    public static void enable(Context context){
        controller.enable(context);
    }
    
    public static void disable(Context context){
        controller.disable(context);
    }
    
    public static void setCustormListener(CustormDataListener listener){
        controller.setCustormListener(listener);
    }
    
    public static void setRunMode(boolean runmode){
        controller.setRunMode(runmode);
    }
    
    public static boolean isEnabled(){
        return controller.isEnabled();
    }
    
    public static String getDeviceToken(Context context){
        return controller.getDeviceToken(context);
    }
    
    
    /**
     * Package-private, so only classes in this package can obtain the controller this way.
     */
    static PushAgentController getPushAgentController(){
        return controller;
    }   
	
    public static void setDebugMode(boolean debugmode){
        LogUtil.enabled = debugmode;
    } 
}
