/*
 * Wraps a Context and hands active feedback to CustomerLogic on a fresh background thread, so the
 * caller never blocks on zipping or the network upload.
 */
package com.qihoo360.feichuan.feedback;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.qikulog.Log;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class Customer {
    Context context;
    private ScheduledExecutorService mAnalyticExecutor;
    private final static String TAG = "Customer";
    public Customer(Context context,ScheduledExecutorService analyticExecutor){
        this.context = context;
        mAnalyticExecutor = analyticExecutor;
    }

    /**
     * 被动回复反馈
     * @param rid
     * @param type
     * @param filename
     * @param feedbackMsg
     * @param attachments
     * @param json
     */
    public void feedbackPassive(final String rid,final String type,final String filename,final List<String> attachments,final String feedbackMsg,final String json){
    }

    /**
     * 主动回复反馈
     * @param feedbackMsg
     * @param attachments
     */
    public void feedback(final String feedbackMsg,final List<String> attachments){
        // Each call starts its own thread; CustomerLogic serialises the actual uploads, so several
        // quick calls queue up rather than run at once.
        new Thread(){
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                if (context != null) {
                    // Active feedback always uses rid "0", type "00", an empty subject and an
                    // empty filename, which postForm turns into "feedback.zip".
                    new CustomerLogic().feedback(context, "0", "00", "", feedbackMsg, attachments, "");
                }
                else{
                    Log.e(TAG,"feedback context == null");
                }
            }
        }.start();
    }
    /**
     * 被动反馈
     */
    public void feedbackPassive(Intent intent) {
    }
}
