package com.qihoo.sdk.report.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络变化与亮屏/灭屏，回调时附带网络是否可用和网络类型。
 */
public class ConnectivityMonitor {

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean networkIsAvailable, int networkClass);

        void onScreenOn(boolean networkIsAvailable, int networkClass);

        void onScreenOff(boolean networkIsAvailable, int networkClass);
    }

    private static int networkClass(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null ? -1 : info.getType();
        } catch (Throwable t) {
            return -1;
        }
    }

    public static void register(final Context context, final ConnectivityListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                final String action = intent.getAction();
                final boolean available = ReportLog.isNetworkAvailable(c);
                final int cls = networkClass(c);
                // 回调中会等待和联网，放到工作线程里
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                                listener.onScreenOn(available, cls);
                            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                                listener.onScreenOff(available, cls);
                            } else {
                                listener.onConnectivityChanged(available, cls);
                            }
                        } catch (Throwable t) {
                            ReportLog.error("ConnectivityMonitor", "onReceive", t);
                        }
                    }
                }).start();
            }
        }, filter);
    }
}
