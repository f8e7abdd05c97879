package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavBarActionListener;

/**
 * Navigation bar of AppSettingActivity: back leaves the screen; it has no action button.
 */
final class NavBackListener implements NavBarActionListener {
    final AppSettingActivity activity;

    NavBackListener(AppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
        activity.onBackPressed();
    }

    @Override
    public final void onActionClick() {
    }
}
