/*
 * View click listener that keeps the LUINavigationBar it was built with and, on each click, checks
 * whether that bar's navigationListener field is set before going further.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;

final class NavigationBarSecondaryListener implements View.OnClickListener {
    final LUINavigationBar navigationBar;
    
    NavigationBarSecondaryListener(final LUINavigationBar navigationBar1) {
        navigationBar = navigationBar1;
    }
    
    @Override
    public final void onClick(final View arg0) {
        if (navigationBar.navigationListener != null) {
            NavigationCallback callback = navigationBar.navigationListener;
        }
    }
}
