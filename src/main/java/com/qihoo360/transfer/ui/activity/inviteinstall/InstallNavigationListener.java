/*
 * Navigation-bar callbacks for InstallMyAppActivity. The back callback does nothing, and the
 * action callback finishes the activity with a slide animation picked by layout direction.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class InstallNavigationListener
    implements NavBarActionListener
{

    /**
     * Stores the activity this navigation bar belongs to.
     */
    InstallNavigationListener(InstallMyAppActivity installMyAppActivity)
    {
        activity = installMyAppActivity;
    }

    public final void onBackClick()
    {
    }

    public final void onActionClick()
    {
        // overridePendingTransition takes effect for the finish only when called right after
        // finish().
        activity.finish();
        // When TransferApplication.rtlLayout is set, a mirrored pair of enter and exit animations
        // is used, so the motion matches right-to-left layouts.
        if(TransferApplication.rtlLayout)
            activity.overridePendingTransition(R.anim.search_finish_listener_04000c, R.anim.search_finish_listener_04000b);
        else
            activity.overridePendingTransition(R.anim.search_finish_listener_04000a, R.anim.search_finish_listener_04000d);
    }

    final InstallMyAppActivity activity;
}
