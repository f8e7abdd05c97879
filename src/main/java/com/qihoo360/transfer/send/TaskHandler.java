/*
 * Runs progress-helper commands for a receive task on the given Looper's thread. Message 0
 * attaches the task's progress listener and starts the helper with the prepare time and 15.
 * Message 1 stops it with a value, and other codes are ignored.
 */
package com.qihoo360.transfer.send;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TaskHandler extends Handler {

    /**
     * 上级类接收任务
     */
    final ReceiveDataCenter task;

    TaskHandler(final ReceiveDataCenter task, final Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                task.helper.setListener(task.progressListener);
                task.helper.start(task.prepareTime, 15L);
                break;
            case 1:
                // A null payload stops with 0; a non-null obj is cast to Long.
                final long num = (message.obj != null) ? ((Long) message.obj).longValue() : 0;
                task.helper.stop(num);
                break;
            default:
                break;
        }
    }
}
