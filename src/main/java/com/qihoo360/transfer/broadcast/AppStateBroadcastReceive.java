/*
 * Receives package install, removal and replace broadcasts, strips the "package:" prefix from the
 * intent data, and passes the package name to one single listener slot and then to a static list
 * of added listeners. On install it also starts a check through DotInstallBroadCast. On install
 * and on removal it asks DataCenter to reload all data with argument 1, while replace only
 * notifies. Listener state is static, so every receiver instance shares it. Any exception raised
 * while handling a broadcast is caught and logged.
 */
package com.qihoo360.transfer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.os360.dotstub.install.DotInstallBroadCast;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.List;

public class AppStateBroadcastReceive extends BroadcastReceiver {
    private static final String TAG = "AppStateBroadcastReceive";
    /**
     * Single listener slot, kept apart from the list below; it is always notified before the list
     * entries.
     */
    private static IAppStatusManagerListener listener = null;
    private static List<IAppStatusManagerListener> listeners = new ArrayList<IAppStatusManagerListener>();
    
    /**
     * Overwrites the single slot, so a second registration replaces the first and passing null
     * clears it.
     */
    public static void registerManagerListener(IAppStatusManagerListener listener){
        AppStateBroadcastReceive.listener = listener;
    }
    
    /**
     * Null is ignored, but duplicates are not checked: a listener added twice receives every
     * callback twice.
     */
    public static void addManagerListener(IAppStatusManagerListener listener){
        if(listener == null){
            return;
        }
        if(listeners == null){
            listeners = new ArrayList<IAppStatusManagerListener>();
        }
        listeners.add(listener);
    }
    
    /**
     * List.remove drops only the first matching occurrence, so a listener added twice must be
     * removed twice.
     */
    public static void removeManagerListener(IAppStatusManagerListener listener){
        if(listener == null){
            return;
        }
        if(listeners == null){
            listeners = new ArrayList<IAppStatusManagerListener>();
        }else{
            listeners.remove(listener);
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	
        // Broadcasts with a null or empty action are ignored.
        if(intent != null && intent .getAction() != null && intent .getAction().length() > 0) {
        	try {
				if (intent.getAction().equals(
						Intent.ACTION_PACKAGE_ADDED)) {
					// The install check runs before any listener is notified, so it happens even
					// if a listener later throws.
					DotInstallBroadCast.getInstance(TransferApplication
							.getInstance()).startCheckAndDot(
							dealPkgName(intent.getDataString()));
					if(listener != null && intent != null){
					    listener.onAppInstall(dealPkgName(intent.getDataString()));
					}
					
					// Null entries in the list are skipped rather than aborting the loop.
					if(listeners != null && listeners.size() > 0){
					    for(IAppStatusManagerListener l : listeners){
					        if(l == null){
					            continue;
					        }
	                        l.onAppInstall(dealPkgName(intent.getDataString()));
					    }
					}
					// Reload runs only after all listeners return; an exception from any listener
					// skips it.
					DataCenter.getInstance().reloadAllData(1);
				}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
				    if(listener != null && intent != null){
	                    listener.onAppUninstall(dealPkgName(intent.getDataString()));
	                }
					
	                if(listeners != null && listeners.size() > 0){
	                    for(IAppStatusManagerListener l : listeners){
	                        if(l == null){
	                            continue;
	                        }
	                        l.onAppUninstall(dealPkgName(intent.getDataString()));
	                    }
	                }
	                DataCenter.getInstance().reloadAllData(1);
				}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
				    
				    // Replace notifies listeners but starts no install check and no DataCenter
				    // reload.
				    if(listener != null && intent != null){
                        listener.onAppReplace(dealPkgName(intent.getDataString()));
                    }
                    
                    if(listeners != null && listeners.size() > 0){
                        for(IAppStatusManagerListener l : listeners){
                            if(l == null){
                                continue;
                            }
                            l.onAppReplace(dealPkgName(intent.getDataString()));
                        }
                    }
				}
        	} catch (Exception e) {
        		// Catching here keeps the broadcast from crashing the process, but a failing
        		// listener stops the remaining listeners for that broadcast.
        		Log.e(TAG, "[onReceive][Exception]" + e);
        	}
        }
    }

    private static final String pkgStart = "package:";
    /**
     * Takes the text after the prefix and trims it, so "package:com.example.app " gives
     * "com.example.app". Returns null when the data is null, empty or lacks the prefix, so
     * listeners can receive null.
     */
    private String dealPkgName(String packageName){
        String name = null;
        if(!TextUtils.isEmpty(packageName) && packageName.startsWith(pkgStart)){
            name = packageName.substring(pkgStart.length(), packageName.length());
            name = name.trim();
        }
        return name;
    }
    
    /**
     * Callbacks run on whichever thread delivers the broadcast to onReceive.
     */
    public interface IAppStatusManagerListener{
        public void onAppInstall(String packagename);
        
        public void onAppUninstall(String packagename);
        
        public void onAppReplace(String packagename);
    }
}
