/*
 * Callback that ScrollEndRunnable fires once the scroll position stops changing between two
 * checks.
 */
package com.qihoo360.transfer.business.recycle.view;

public interface ScrollEndListener {
    public void onScrollEnd();
}
