/*
 * Animates tab switches by comparing the new tab index with the previous one. The previous index
 * and the last shown view are both kept on the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.qihoo360.transfer.R;

final class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final MainTabActivity activity;
    MainTabChangeListener(MainTabActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onTabChanged(String tabId) {
        View currentView = activity.getTabHost().getCurrentView();
        // Moving to a higher index, for example from 0 to 2, slides the new view in from the right
        // and the old one out to the left. Moving to a lower or equal index mirrors this.
        if (activity.getTabHost().getCurrentTab() > activity.defaultTab) {
            currentView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_in));
            activity.currentView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_out));
        } else {
            currentView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_in));
            activity.currentView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_out));
        }
        // Both values are stored after animating, so the next change compares against this tab.
        activity.defaultTab = activity.getTabHost().getCurrentTab();
        activity.currentView = currentView;
    }
}
