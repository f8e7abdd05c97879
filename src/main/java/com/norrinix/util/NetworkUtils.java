/*
 * Reports whether the active network is available, answering false for a null context, a missing
 * ConnectivityManager or no active network.
 */
package com.norrinix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        boolean conn = false;
        ConnectivityManager conn_mgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn_mgr != null) {
            NetworkInfo net_info = conn_mgr.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network at all.
            conn = (net_info == null) ? false : net_info.isAvailable();
        }
        return conn;
	}
}
