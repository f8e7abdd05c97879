/*
 * Reports connectivity changes to one registered listener: a connectivity broadcast, or a direct
 * call to callNetChanged, reads the active network type and delivers it on a new background
 * thread. Broadcasts are acted on only below Android N. The listener lives in a static field
 * shared by all receiver instances.
 */
package com.qihoo360.feichuan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.qihoo360.feichuan.FastTransferApplication;

public class NetStatuChangedBroadCast extends BroadcastReceiver {

    public static final int NETTYPE_CMWAP = 2;
    public static final int NETTYPE_CMNET = 3;
    public static final int NETTYPE_WIFI = 1;

    public static interface INetStatusManagerListener {
        /**
         * 在内部生成的线程中回调，操作界面需切换到UI线程。
         * <br/>
         * netType == 0 则无网络或其他类型<br/>
         * netType == 1 则是WIFI<br/>
         * netType == 2 则是移动网络
         */
        void onNetManagerStatus(int netType);
    }

    /**
     * One shared slot: addListener replaces any earlier listener rather than adding to it.
     */
    static INetStatusManagerListener netListener = null;

    public static void addListener(INetStatusManagerListener listener) {
        netListener = listener;
    }

    public static void removeListener() {
        netListener = null;
    }

    public NetStatuChangedBroadCast() {

    }

    public void callNetChanged() {
        // Copying the field to a local keeps the listener that was checked, even if removeListener
        // clears the field before the thread runs.
        final INetStatusManagerListener listener = netListener;
        if (listener != null) {
            // A new thread is started per notification, so a listener receiving several changes
            // may be called concurrently and out of order.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    listener.onNetManagerStatus(getNetworkType());
                }
            }).start();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            callNetChanged();
        }
    }

    public int getNetworkType() {
        int netType = 0;
        Context ctx = FastTransferApplication.getInstance();
        ConnectivityManager connectionManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network yields 0; mobile maps to 2 and Wi-Fi to 1, while any other type, such
        // as Ethernet, also stays 0.
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = NETTYPE_CMWAP;
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = NETTYPE_WIFI;
            }
        }
        return netType;
    }
}
