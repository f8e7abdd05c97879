package com.qihoo360.filebrowser.netdisk.view;

import android.view.View;

/**
 * Posted after the long-press timeout. The long press fires only if the window attach count and
 * the data are both unchanged.
 */
class BaseListView$CheckForLongPress extends BaseListView$WindowRunnnable implements Runnable {
    final BaseListView listView;

    BaseListView$CheckForLongPress(BaseListView listView) {
        super(listView);
        this.listView = listView;
    }

    public void run() {
        int motionPosition = this.listView.mMotionPosition;
        View child = this.listView.getChildAt(motionPosition - this.listView.getFirstVisiblePosition());
        if (child != null) {
            int longPressPosition = this.listView.mMotionPosition;
            long longPressId = this.listView.getAdapter().getItemId(this.listView.mMotionPosition);
            boolean handled = false;
            if (sameWindow() && !this.listView.MyGetDataChanged()) {
                handled = this.listView.MyperformLongPress(child, longPressPosition, longPressId);
            }
            // A handled long press clears the pressed state. If it was not handled, the touch mode
            // becomes 2 and the child stays pressed.
            if (handled) {
                this.listView.MySetTouchMode(-1);
                this.listView.setPressed(false);
                child.setPressed(false);
                return;
            }
            this.listView.MySetTouchMode(2);
        }
    }
}
