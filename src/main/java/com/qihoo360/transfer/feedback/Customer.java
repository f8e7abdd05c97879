/*
 * Sends user feedback. feedback starts a new background-priority thread that calls CustomerLogic
 * with id "0", type "00", the message and the attachments, and logs an error instead when no
 * context is held. The two feedbackPassive overloads have empty bodies and do nothing.
 */
package com.qihoo360.transfer.feedback;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.transfer.android.common.log.Log;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class Customer {

    private final String TAG = "Customer";

    private ScheduledExecutorService mAnalyticExecutor = null;
    Context context;
    
    public Customer(Context ctx, ScheduledExecutorService analyticExecutor) {
        this.context = ctx;
        this.mAnalyticExecutor = analyticExecutor;
    }

    
    public void feedback(final String feedMsg, final List attachments) {
        Thread t = new Thread() {
            @Override
            public void run() {
                // Lowers the thread priority so the upload does not compete with foreground work.
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                if (context != null) {
                    CustomerLogic customerLogic = new CustomerLogic();
                    // Type "00" makes CustomerLogic send "0" as the report id whatever passiveId
                    // holds.
                    customerLogic.feedback(context, "0", "00", "", feedMsg,
                            attachments, "");
                } else {
                    Log.error(TAG, "feedback context == null");
                }

            }
        };
        // Each call starts its own thread and returns at once, and the upload's result code is
        // dropped.
        t.start();
    }

	public void feedbackPassive(String feedbackType, String passiveId,
			String subject, List attachments, String details, String filename) {

	}

	public void feedbackPassive(Intent intent) {
		
	}
}
