/*
 * Forwards a click on any view it is attached to into the owning LUINavigationBar's
 * navigationListener, calling onNavigationAction only when that listener is set, so a null
 * listener makes clicks do nothing.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;

final class NavigationBarClickListener implements View.OnClickListener {
    final LUINavigationBar navigationBar;
    
    NavigationBarClickListener(final LUINavigationBar navigationBar1) {
        navigationBar = navigationBar1;
    }
    
    @Override
    public final void onClick(final View arg0) {
        if (navigationBar.navigationListener != null) {
            navigationBar.navigationListener.onNavigationAction();
        }
    }
}
