/*
 * Lazily created, process-wide holder of one thread pool; callers post loader runnables to it and
 * can withdraw those not yet started.
 */
package com.qihoo360.feichuan.ui.engine;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageInfoModel {
	// singleton instance
	static ImageInfoModel sImageModel;
	
	// worker pool, newest tasks run first
	ThreadPoolExecutor mLoaderWorker = new ThreadPoolExecutor(3, 4, 600, TimeUnit.SECONDS, new LifoBlockingDeque());

	private ImageInfoModel() {
	
	}

	public void postRunnable(Runnable run) {
		mLoaderWorker.execute(run);
	}
	
	public void cancelRunnable(Runnable run) {
		// ThreadPoolExecutor.remove only takes a runnable out of the waiting queue; one already
		// running is not stopped.
		mLoaderWorker.remove(run);
	}

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public synchronized static ImageInfoModel getInstance() {
		if (sImageModel == null) {
			sImageModel = new ImageInfoModel();
		}
		return sImageModel;
	}
}
