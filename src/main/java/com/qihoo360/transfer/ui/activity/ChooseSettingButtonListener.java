/*
 * Routes the settings-choice navigation bar to ChooseSettingActivity: the left button applies the
 * current selection, and the right button calls access$1600 or access$1700 depending on the
 * activity's allSelected flag.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavigationBarListener;

final class ChooseSettingButtonListener implements NavigationBarListener {
    final ChooseSettingActivity activity;

    ChooseSettingButtonListener(ChooseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnBtnLeftClick() {
        this.activity.applySelection();
    }

    @Override
    public final void OnBtnRightClick() {
        if (this.activity.allSelected)
            ChooseSettingActivity.access$1600(this.activity);
        else
            ChooseSettingActivity.access$1700(this.activity);
    }
}
