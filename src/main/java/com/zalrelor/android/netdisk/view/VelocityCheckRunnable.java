/*
 * While a tracker and an active pointer exist, measures the pointer's vertical velocity in pixels
 * per second, capped at maxFlingVelocity. It reposts itself every 40 ms while the speed stays at
 * or above minFlingVelocity and isScrollerScrollingInDirection agrees. Otherwise it stops the
 * fling, sets touch mode 3 and reports scroll state 1.
 */
package com.zalrelor.android.netdisk.view;

import android.view.VelocityTracker;
import android.widget.OverScroller;

final class VelocityCheckRunnable implements Runnable {
	
	final FlingRunnable flingTask;
	
	VelocityCheckRunnable(FlingRunnable runnable2){
		this.flingTask = runnable2;
	}

	@Override
	public final void run() {
        int activeId = flingTask.listView.activePointerId;
        VelocityTracker velTracker = flingTask.listView.velocityTracker;
        OverScroller scroller = flingTask.scroller;
        if ((velTracker != null) && (activeId != -1)) {
	        velTracker.computeCurrentVelocity(1000,flingTask.listView.maxFlingVelocity);
	        float yVec = -velTracker.getYVelocity(activeId);
	        if((Math.abs(yVec) >= flingTask.listView.minFlingVelocity) && 
	        		flingTask.listView.isScrollerScrollingInDirection(scroller, yVec)){
	        	flingTask.listView.postDelayed(this, 40);
	        }else{
	        	flingTask.stopFling();
	        	flingTask.listView.setTouchMode(3);
	        	flingTask.listView.dispatchScrollStateChange(1);
	        }
        }		
	}

}
