/*
 * Polls a MyScrollView's vertical position by comparing the current scrollY with the offset saved
 * on the previous pass, then either reports the end of scrolling or saves the new offset and
 * reposts itself after scrollDelay.
 */
package com.qihoo360.transfer.business.recycle.view;

final class ScrollEndRunnable implements Runnable {
    final MyScrollView scrollView;
    
    ScrollEndRunnable(final MyScrollView myScrollView) {
        scrollView = myScrollView;
    }
    
    @Override
    public final void run() {
        int scrollY = scrollView.getScrollY();
        int deltaY = scrollView.scrollOffset - scrollY;
        // Example: a saved offset of 300 and a current scrollY of 420 give deltaY -120, so 420 is
        // stored and the check runs again; if the next pass still reads 420, deltaY is 0 and
        // onScrollEnd fires.
        if (deltaY == 0) {
            if (scrollView.scrollListener != null) {
                scrollView.scrollListener.onScrollEnd();
            }
        } else {
            scrollView.scrollOffset = scrollView.getScrollY();
            scrollView.postDelayed(scrollView.scrollRunnable, scrollView.scrollDelay);
        }
    }
}
