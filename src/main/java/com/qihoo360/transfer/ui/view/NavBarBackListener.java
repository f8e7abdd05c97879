/*
 * Click listener for an XUINavigationBar. A click calls onActionClick on the bar's listener and
 * does nothing when no listener is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

final class NavBarBackListener
    implements android.view.View.OnClickListener
{

    NavBarBackListener(XUINavigationBar navigationBar)
    {
        super();
        bar = navigationBar;
    }

    public void onClick(View view)
    {
        if(bar.listener != null)
            bar.listener.onActionClick();
    }

    final XUINavigationBar bar;
}
