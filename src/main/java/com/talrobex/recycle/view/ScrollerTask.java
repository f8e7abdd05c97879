/*
 * Polls the owning MyScrollView: if the scroll offset is unchanged since the previous check, it
 * fires the stop listener when one is set; otherwise it stores the new offset and reposts itself.
 */
package com.talrobex.recycle.view;

/**
 * 滚动停止检测任务
 * 
 */
class ScrollerTask implements Runnable {

	private final MyScrollView scrollView;

	ScrollerTask(MyScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void run() {

		int newPosition = scrollView.getScrollY();
		if (scrollView.initialPosition - newPosition == 0) {// has stopped

			if (scrollView.onScrollStoppedListener != null) {

				scrollView.onScrollStoppedListener.onScrollStopped();
			}
		} else {
			scrollView.initialPosition = scrollView.getScrollY();
			scrollView.postDelayed(scrollView.scrollerTask, scrollView.newCheck);
		}
	}

}
