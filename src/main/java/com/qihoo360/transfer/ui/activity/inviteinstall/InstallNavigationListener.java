package com.qihoo360.transfer.ui.activity.inviteinstall;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class InstallNavigationListener
    implements NavBarActionListener
{

    InstallNavigationListener(InstallMyAppActivity installmyappactivity)
    {
        activity = installmyappactivity;
    }

    public final void onBackClick()
    {
    }

    public final void onActionClick()
    {
        // overridePendingTransition must follow finish() right away to take effect. RTL layouts
        // use the mirrored animation pair.
        activity.finish();
        if(TransferApplication.rtlLayout)
            activity.overridePendingTransition(0x7f04000c, 0x7f04000b);
        else
            activity.overridePendingTransition(0x7f04000a, 0x7f04000d);
    }

    final InstallMyAppActivity activity;
}
