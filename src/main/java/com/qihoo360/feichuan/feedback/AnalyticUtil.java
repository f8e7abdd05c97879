/*
 * Lazily creates one shared instance together with a single-thread scheduled executor, and lazily
 * builds a Customer bound to the application context and that executor.
 */
package com.qihoo360.feichuan.feedback;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AnalyticUtil {

	private static AnalyticUtil mAnalytic = null;

	private Customer mCustomer;

    private static ScheduledExecutorService analyticExecutor = null;
	private AnalyticUtil() {

	}
	
	public synchronized static AnalyticUtil getInstance() {
		if (mAnalytic == null) {
			mAnalytic = new AnalyticUtil();
			analyticExecutor = Executors.newSingleThreadScheduledExecutor();
		}
		return mAnalytic;
	}
	
	/**
	 * Takes the class lock as well, the same lock getInstance uses, so clearing the instance and
	 * shutting down the executor cannot interleave with a concurrent getInstance.
	 */
	public synchronized void dispose() {
		synchronized (AnalyticUtil.class) {
		if (mAnalytic != null) {
			mAnalytic = null;
		}
		if (analyticExecutor != null) {
			analyticExecutor.shutdown();
			analyticExecutor = null;
		}
		}

	}
	public Customer getCustomer(Context cxt){
        if(mCustomer==null){
            // The application context is kept, not the caller's context, so the Customer does not
            // hold on to a short-lived component.
            mCustomer = new Customer(cxt.getApplicationContext(),analyticExecutor);
        }
        return mCustomer;
    }
}
