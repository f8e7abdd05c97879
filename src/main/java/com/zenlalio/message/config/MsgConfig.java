package com.zenlalio.message.config;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenlalio.message.notify.PushHandlerHolder;
import com.zenlalio.message.queue.NetworkQueue;
import com.zenlalio.message.queue.PushMsgScheduler;
import com.zenlalio.message.util.LogUtil;

import java.util.Vector;

/**
 * The push worker of PushService: a thread whose handler processes due push messages (2) and the
 * network queue (3) when MsgReceiver's alarms fire.
 */
public class MsgConfig {
    private Context context;
    private Handler handler;
    private final Vector pushMessages = new Vector();
    private final PushMsgScheduler scheduler = new PushMsgScheduler();
    private final NetworkQueue networkQueue = new NetworkQueue();

    public void start(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HandlerThread thread = new HandlerThread("push-worker");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        processMessages();
                        break;
                    case 3:
                        networkQueue.scheduleAlarm(MsgConfig.this.context);
                        break;
                    default:
                        break;
                }
            }
        };
        PushHandlerHolder.setMessageHandler(handler);
        networkQueue.scheduleAlarm(this.context);
        LogUtil.debug("MSG", "push worker started");
    }

    private void processMessages() {
        Vector due = PushMsgScheduler.getPendingMessages(pushMessages);
        LogUtil.debug("MSG", "due push messages: " + (due == null ? 0 : due.size()));
        scheduler.scheduleNextProcess(context, pushMessages);
    }

    public void handleIntent(Intent intent) {
        if (intent == null || handler == null) {
            return;
        }
        String action = intent.getAction();
        if ("APPUPDATE_MESSAGE_PROCESS".equals(action)) {
            handler.sendEmptyMessage(2);
        } else if ("APPUPDATE_NETWORK_QUEUE".equals(action)) {
            handler.sendEmptyMessage(3);
        }
    }
}
