/*
 * Lazily creates one shared instance together with a single-thread scheduled executor, and hands
 * out a Customer built on that executor. dispose shuts the executor down and clears the singleton,
 * so the next getInstance starts fresh.
 */
package com.qihoo360.transfer.feedback;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AnalyticUtil {

    private static AnalyticUtil mAnalytic = null;
    private static ScheduledExecutorService analyticExecutor = null;
    
    private Customer mCustomer;
    
    private AnalyticUtil() {
    }
    
    public static synchronized AnalyticUtil getInstance(){
        if (mAnalytic == null) {
            mAnalytic = new AnalyticUtil();
            // The executor is created only together with the instance, so it stays null after
            // dispose until getInstance runs again.
            analyticExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        return mAnalytic;
    }
    
    public synchronized void dispose(){
        synchronized (AnalyticUtil.class) {
        if (mAnalytic != null) {
            mAnalytic = null;
        }
        if (analyticExecutor != null){
            analyticExecutor.shutdown();
            analyticExecutor = null;
        }
        }
    }
    
    public Customer getCustomer(Context context){
        if (mCustomer == null) {
            // The Customer is cached per instance and keeps the executor that was current when it
            // was created.
            mCustomer = new Customer(context.getApplicationContext(), analyticExecutor);
        }
        return mCustomer;
    }
}
