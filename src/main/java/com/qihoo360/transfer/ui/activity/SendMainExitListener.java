/*
 * Navigation-bar handler for the send screen. The action button finishes the activity and picks an
 * exit animation pair by layout direction; the back button does nothing.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

/**
 * 发送主界面已退出监听器
 */
final class SendMainExitListener implements NavBarActionListener {

    final SendMainActivity sendMainActivity;

    SendMainExitListener(SendMainActivity sendmainactivity) {
        super();
        sendMainActivity = sendmainactivity;
    }

    @Override
    public void onActionClick() {
        sendMainActivity.finish();

        // overridePendingTransition has to be called right after finish() to replace the default
        // exit animation. The RTL flag selects the mirrored pair, so the slide follows the layout
        // direction.
        if (TransferApplication.rtlLayout) {
            sendMainActivity.overridePendingTransition(R.anim.search_finish_listener_04000c,
                    R.anim.search_finish_listener_04000b);
        } else {
            sendMainActivity.overridePendingTransition(R.anim.search_finish_listener_04000a, R.anim.search_finish_listener_04000d);
        }
    }

    /**
     * Left empty, so a back click on the nav bar has no effect through this listener.
     */
    @Override
    public void onBackClick() {
    }
}
