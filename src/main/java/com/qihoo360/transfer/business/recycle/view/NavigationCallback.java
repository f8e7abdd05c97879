/*
 * Single-method callback that NavigationBarClickListener and NavigationBarTapListener call when
 * their view is clicked.
 */
package com.qihoo360.transfer.business.recycle.view;

public interface NavigationCallback {
    void onNavigationAction();
}
