/*
 * Redraw loop for a XUICircleProgress: message 0 invalidates the view on the handler's looper,
 * then queues itself again.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CircleProgressHandler extends Handler {
	final XUICircleProgress progress;
	
	CircleProgressHandler(XUICircleProgress progress, Looper looper){
		super(looper);
		this.progress = progress;
	}
	
	@Override
	 public final void handleMessage(Message msg) { 
		if (msg.what == 0) { 
			progress.invalidate();
			// Clearing isRunning ends the loop; otherwise the view redraws about every 10 ms.
			if (progress.isRunning)
				progress.handler.sendEmptyMessageDelayed(0, 10);
		} 
	} 
}
