package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.NavigationBarListener;

final class FileBrowserButtonListener implements NavigationBarListener {
    final FileBrowserActivity activity;

    FileBrowserButtonListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnBtnLeftClick() {
        this.activity.handleBack();
        this.activity.overridePendingTransition(R.anim.ani_shake, R.anim.ani_right_out);
    }

    @Override
    public final void OnBtnRightClick() {
        if (this.activity.fragment.isAllSelected()) {
            // After clearing, the label becomes fb_clear_all, and after selecting all, it becomes
            // fb_select_all, so the text tracks the action just taken.
            this.activity.fragment.clearSelection();
            this.activity.navBar.setRightText(this.activity.getResources().getString(
                    R.string.fb_clear_all));
        } else {
            this.activity.fragment.selectAll();
            this.activity.navBar.setRightText(this.activity.getResources().getString(
                    R.string.fb_select_all));
        }
    }
}
