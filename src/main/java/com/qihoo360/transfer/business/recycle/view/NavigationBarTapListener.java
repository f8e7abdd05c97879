/*
 * Sends a click to the owning LUINavigationBar's navigationListener by calling onNavigationAction,
 * and does nothing while that listener field is null, the same way NavigationBarClickListener
 * does.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;

final class NavigationBarTapListener implements View.OnClickListener {
    final LUINavigationBar navigationBar;
    
    NavigationBarTapListener(final LUINavigationBar navigationBar1) {
        navigationBar = navigationBar1;
    }
    
    @Override
    public final void onClick(final View arg0) {
        if (navigationBar.navigationListener != null) {
            navigationBar.navigationListener.onNavigationAction();
        }
    }
}
