/*
 * Runs NioProcessor's shutdown steps on the thread whose Looper the handler was created on.
 * Message 17 stops the NioAcceptor and message 19 stops the MessageChannel, each receiving this
 * handler. Message 16 drops all three worker references and reports onProcessorClosed. Any other
 * message code is ignored.
 */
package com.dalbemex.nio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;

import java.io.IOException;

final class ProcessorHandler extends Handler {
    final NioProcessor processor;

    ProcessorHandler(NioProcessor nioProcessor) {
        this.processor = nioProcessor;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 16:
            // 释放所有任务并通知上层处理器已关闭
            processor.messageSendTask = null;
            processor.fileReceiveTask = null;
            processor.fileSendTask = null;
            processor.upperCallback.onProcessorClosed();
            break;
        case 17:
            try {
                // fileSendTask may already be null, as after a failed startTransfer or once
                // message 16 has run.
                if (processor.fileSendTask != null) {
                    processor.fileSendTask.stop(this);
                }
            }
            catch (IOException e) {
                SDKLog.error(Log.getStackTraceString(e));
            }
            break;
        case 19:
            if (processor.messageSendTask != null) {
                processor.messageSendTask.stop(this);
            }
            break;
        default:
            break;
        }

    }
}
