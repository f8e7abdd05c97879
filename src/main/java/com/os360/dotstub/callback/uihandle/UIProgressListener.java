/*
 * Turns progress reports from any thread into UI-thread callbacks. onProgress wraps its arguments
 * in a ProgressModel and posts messages to a private UIHandler, a ProgressHandler bound to the
 * main looper. The UIHandler's overrides call back onUIStart, onUIProgress or onUIFinish on this
 * listener. Only onUIProgress must be implemented; the start and finish hooks do nothing by
 * default.
 */
package com.os360.dotstub.callback.uihandle;

import android.os.Handler;
import android.os.Message;

/**
 * 进度监听处理，
 */
public abstract class UIProgressListener {
    /**
     * Built with this listener, so the handler reaches it only through ProgressHandler's weak
     * reference, and the static nested class adds no hidden outer reference.
     */
    private final Handler mHandler = new UIHandler(this);
    /**
     * Set on the first onProgress call and never reset, so START is sent once per listener
     * instance.
     */
    private boolean isFirst = false;

    /**
     * handler 处理
     *
     */
    private static class UIHandler extends ProgressHandler {
        public UIHandler(UIProgressListener uiProgressResponseListener) {
            super(uiProgressResponseListener);
        }

    @Override
    public void finish(UIProgressListener uiProgressResponseListener, long bytesWritten, long contentLength, boolean done) {
         if(uiProgressResponseListener!=null){
            uiProgressResponseListener.onUIFinish(bytesWritten,contentLength,done);
        }
    }

    @Override
        public void progress(UIProgressListener uiProgressResponseListener, long bytesRead, long contentLength, boolean done) {
            if(uiProgressResponseListener!=null){
                uiProgressResponseListener.onUIProgress(bytesRead,contentLength,done);
            }

        }
        @Override
        public void start(UIProgressListener uiProgressResponseListener, long bytesRead, long contentLength, boolean done) {
            if(uiProgressResponseListener!=null){
                uiProgressResponseListener.onUIStart(bytesRead,contentLength,done);
            }
        }
    }

    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);
    public  void onUIStart(long bytesRead, long contentLength, boolean done){};
    public  void onUIFinish(long bytesRead, long contentLength, boolean done){};

    /**
     * All messages go to one handler in the order sent, so START (first call only) is handled
     * before UPDATE, and UPDATE before FINISH. For example, a first call with isComplete true
     * yields onUIStart, onUIProgress, then onUIFinish.
     */
    public void onProgress(long necessaryDownloadCount, long finish, boolean isComplete) {
        Message message;
        if(!isFirst){
            isFirst = true;
            message = Message.obtain();
            message.obj = new ProgressModel(necessaryDownloadCount, finish, isComplete);
            message.what = ProgressHandler.START;
            mHandler.sendMessage(message);
        }
        message = Message.obtain();
        message.obj = new ProgressModel(necessaryDownloadCount, finish, isComplete);
        message.what = ProgressHandler.UPDATE;
        mHandler.sendMessage(message);
        if(isComplete){
            message = Message.obtain();
            message.obj = new ProgressModel(necessaryDownloadCount, finish, isComplete);
            message.what = ProgressHandler.FINISH;
            mHandler.sendMessage(message);
        }
    }
}
