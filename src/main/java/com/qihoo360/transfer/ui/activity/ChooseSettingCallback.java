/*
 * Routes the nav bar's two buttons to a ChooseSettingActivity: back toggles between selecting and
 * clearing every entry based on the activity's allSelected flag, and the action button saves the
 * selection.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class ChooseSettingCallback
        implements
            NavBarActionListener {
    final ChooseSettingActivity activity;

    ChooseSettingCallback(ChooseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
        if (activity.allSelected) {
            activity.unselectAll();
        } else {
            activity.selectAll();
        }
    }

    @Override
    public final void onActionClick() {
        activity.saveSelection();
    }
}
