package com.qihoo360.transfer.task.runner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.transfer.callback.Listener;

/**
 * 后台任务执行器：listener.onStart()在工作线程执行，publish的事件和结束时的onStop()回到主线程
 * （按发布顺序，onStop总在最后）。
 */
public final class LoadTaskRunner {

    private Listener listener = null;

    private Thread worker = null;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onEvent(msg.obj);
            }
        }
    };

    public final void execute(final Listener l) {
        listener = l;
        worker = new Thread("LoadTaskRunner") {
            @Override
            public void run() {
                try {
                    l.onStart();
                } finally {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onStop();
                        }
                    });
                }
            }
        };
        worker.start();
    }

    /**
     * 把事件交给主线程的listener.onEvent
     */
    public final void publish(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * 唤醒正在等待的工作线程，让它尽快看到结束标志
     */
    public final void finish() {
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
    }
}
