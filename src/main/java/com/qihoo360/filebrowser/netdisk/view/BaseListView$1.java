package com.qihoo360.filebrowser.netdisk.view;

import android.view.View;

/**
 * Deferred end of a tap. It clears the pressed state first, then clicks only if the data is
 * unchanged and the view is still attached.
 */
class BaseListView$1 implements Runnable {
    final BaseListView listView;
    final BaseListView$PerformClick val$performClick;
    final View val$child;

    BaseListView$1(BaseListView listView, View view, BaseListView$PerformClick baseListView$PerformClick) {
        this.listView = listView;
        this.val$child = view;
        this.val$performClick = baseListView$PerformClick;
    }

    public void run() {
        this.listView.mTouchModeReset = null;
        this.listView.MySetTouchMode(-1);
        this.val$child.setPressed(false);
        this.listView.setPressed(false);
        if (!this.listView.MyGetDataChanged() && this.listView.isAttachedToWindowCustom()) {
            this.val$performClick.run();
        }
    }
}
