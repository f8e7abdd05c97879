package com.zenlalio.message.notify;

import android.os.Handler;

/**
 * The push worker's handler, which MsgReceiver wakes: 2 processes due messages, 3 the network queue.
 */
public class PushHandlerHolder {
    private static Handler handler;

    public static Handler getMessageHandler() {
        return handler;
    }

    public static void setMessageHandler(Handler h) {
        handler = h;
    }
}
