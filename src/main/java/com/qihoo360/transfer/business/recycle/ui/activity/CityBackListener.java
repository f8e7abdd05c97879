/*
 * Routes the navigation bar's action to the city activity's onBackPressed, so it behaves like the
 * system back key.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.NavigationCallback;

final class CityBackListener implements NavigationCallback {
    final CityActivity activity;

    CityBackListener(CityActivity cityActivity) {
        activity = cityActivity;
    }

    @Override
    public final void onNavigationAction() {
        activity.onBackPressed();
    }
}
