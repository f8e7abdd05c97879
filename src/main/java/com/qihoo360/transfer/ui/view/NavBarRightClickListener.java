/*
 * Click listener for an XUINavigationBar. A click calls onBackClick on the bar's listener and is
 * skipped when no listener is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

final class NavBarRightClickListener
    implements android.view.View.OnClickListener
{

    NavBarRightClickListener(XUINavigationBar navigationBar)
    {
        super();
        bar = navigationBar;
    }

    public void onClick(View view)
    {
        if(bar.listener != null)
            bar.listener.onBackClick();
    }

    final XUINavigationBar bar;
}
