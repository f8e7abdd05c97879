/*
 * Click listener for an XUINavigationBar that calls the same onBackClick as
 * NavBarRightClickListener, and does nothing when the bar has no listener.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

final class NavBarRightTextClickListener
    implements android.view.View.OnClickListener
{

    NavBarRightTextClickListener(XUINavigationBar navigationBar)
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
