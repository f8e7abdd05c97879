/*
 * Delivers progress events to a UIProgressListener on the main thread. Senders post a Message
 * whose what is UPDATE, START or FINISH and whose obj is a ProgressModel. handleMessage unpacks
 * the model's current bytes, content length and done flag and passes them, with the listener, to
 * the matching abstract method, which a subclass turns into the listener's own callback. The
 * listener is held only weakly, so once it has been collected every later message is dropped.
 */
package com.os360.dotstub.callback.uihandle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 进度handler
 */
public abstract class ProgressHandler extends Handler {
    public static final int UPDATE = 0x01;
    public static final int START = 0x02;
    public static final int FINISH = 0x3;
    // 使用弱引用HANDLER,防止内存泄漏
    private final WeakReference<UIProgressListener> mUIProgressListenerWeakReference;


    /**
     * Binding to the main looper means every message is handled on the UI thread, whichever thread
     * constructs or sends to this handler.
     */
    public ProgressHandler(UIProgressListener mUIProgressListener) {
        super(Looper.getMainLooper());
        this.mUIProgressListenerWeakReference = new WeakReference<>(mUIProgressListener);
    }



    @Override
    public void handleMessage(Message msg) {

        // Each case requires msg.obj to be a ProgressModel, or the cast throws; any other what
        // value goes to the base Handler.
        switch (msg.what) {
            case UPDATE:
                UIProgressListener uiProgressResponseListener = mUIProgressListenerWeakReference.get();
                if (uiProgressResponseListener != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    progress(uiProgressResponseListener, progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                }
                break;

            case START:
                UIProgressListener startListener = mUIProgressListenerWeakReference.get();
                if (startListener != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    start(startListener, progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                }
                break;

            case FINISH:
                UIProgressListener finishListener = mUIProgressListenerWeakReference.get();
                if (finishListener != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    finish(finishListener, progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    public abstract void finish(UIProgressListener uiProgressResponseListener, long bytesWritten, long contentLength, boolean done);

    public abstract void progress(UIProgressListener uiProgressResponseListener, long bytesRead, long contentLength, boolean done);

    public abstract void start(UIProgressListener uiProgressResponseListener, long bytesRead, long contentLength, boolean done);

}
