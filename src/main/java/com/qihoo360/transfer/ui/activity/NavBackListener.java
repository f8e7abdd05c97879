package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavBarActionListener;

/**
 * Navigation bar of AppSettingActivity: the bar's left (back) button calls onActionClick, as on
 * the other screens, and leaves the screen; the right button is hidden.
 */
final class NavBackListener implements NavBarActionListener {
    final AppSettingActivity activity;

    NavBackListener(AppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
    }

    @Override
    public final void onActionClick() {
        activity.onBackPressed();
    }
}
