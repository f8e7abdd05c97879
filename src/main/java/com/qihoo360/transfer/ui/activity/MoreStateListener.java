/*
 * Reacts to AppManager change notifications by showing or hiding two indicators, an icon in
 * MoreActivity and a badge in MainTabActivity, according to whether MoreActivity reports
 * unfinished tasks.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.qihoo360.transfer.apps.AppManager;
import com.qihoo360.transfer.apps.AppManagerListener;

final class MoreStateListener implements AppManagerListener {

    final MoreActivity activity;

    MoreStateListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAppManagerChanged(AppManager appManager) {
        boolean appUpdate = MoreActivity.hasUnfinishedTasks(activity);
        activity.iconView.setVisibility(appUpdate ? View.VISIBLE : View.GONE);
        // The tab badge uses the same flag as the icon, so both appear or vanish together.
        MainTabActivity.getInstance().getBadgeImage()
                .setVisibility(appUpdate ? View.VISIBLE : View.GONE);
    }
}
