/*
 * Lazily creates a single helper that holds a single WifiAPImpl.
 */
package com.qihoo360.feichuan.wifi;

import android.content.Context;

public class WifiAPHelper {


    private static WifiAPHelper mHelper;

    private IWifiAP mWifiAP;

    /**
     * Only the first call's context is used; later calls return that same instance whatever
     * context they pass.
     */
    public IWifiAP getIWifiAPInstance(Context context) {
        if (mWifiAP == null) {
            mWifiAP = new WifiAPImpl(context);
        }

        return mWifiAP;
    }

    private WifiAPHelper() {

    }

    public static WifiAPHelper getInstance() {
        if (mHelper == null) {
            mHelper = new WifiAPHelper();
        }
        return mHelper;
    }
}
