/*
 * Relays two broadcast actions to the Handler held by PushHandlerHolder, as messages with what 2
 * for APPUPDATE_MESSAGE_PROCESS and 3 for APPUPDATE_NETWORK_QUEUE. Nothing is sent while
 * PushAgentController.enabled is false or while no handler is registered, and any exception is
 * printed rather than thrown.
 */
package com.zenlalio.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlalio.message.config.UpdateMessageDispatcher;
import com.zenlalio.message.notify.PushHandlerHolder;
import com.zenlalio.message.util.LogUtil;

/**
 * MessageReceiver
 */
public class MsgReceiver extends BroadcastReceiver {

    private UpdateMessageDispatcher messageProcessor = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        messageProcessor = new UpdateMessageDispatcher();

        try {
            LogUtil.debug("MSG", "DMPReceiver onReceive ! intent: " + intent.getAction());
            // The holder is checked first so a message is never requested from a missing handler;
            // each branch below then fetches the handler again.
            if (PushHandlerHolder.getMessageHandler() != null) {

                //应用程序消息处理器处理处理成功消息
                if ("APPUPDATE_MESSAGE_PROCESS".equals(intent.getAction()) && PushAgentController.enabled) {
                    Handler messageReceiveHandler = PushHandlerHolder.getMessageHandler();
                    // obtainMessage takes a message from the shared pool already targeted at this
                    // handler, so sendMessage delivers it on the handler's own thread.
                    Message message = messageReceiveHandler.obtainMessage();
                    message.what = 2;

                    messageReceiveHandler.sendMessage(message);
                }

                if ("APPUPDATE_NETWORK_QUEUE".equals(intent.getAction()) && PushAgentController.enabled) {
                    Handler messageReceiveHandler = PushHandlerHolder.getMessageHandler();
                    Message message = messageReceiveHandler.obtainMessage();
                    message.what = 3;

                    messageReceiveHandler.sendMessage(message);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

}
