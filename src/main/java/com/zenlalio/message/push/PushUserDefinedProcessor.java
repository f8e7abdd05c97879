package com.zenlalio.message.push;

import com.zenlalio.message.listener.CustormDataListener;

/**
 * Hands user-defined push messages to the app's listener.
 */
public class PushUserDefinedProcessor {
    private static CustormDataListener listener;

    public static void setListener(CustormDataListener l) {
        listener = l;
    }

    public static CustormDataListener getListener() {
        return listener;
    }
}
