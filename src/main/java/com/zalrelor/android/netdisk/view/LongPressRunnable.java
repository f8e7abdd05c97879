/*
 * Fires a long press on the list child at motionPosition once its delay has passed. The press goes
 * ahead only if the window attachment is unchanged and the data is current. If it is handled,
 * pressed state is cleared and touch mode becomes -1; otherwise touch mode 2 is set.
 */
package com.zalrelor.android.netdisk.view;

import android.view.View;

 final class LongPressRunnable extends AttachCountToken implements Runnable {
    final BaseListView listView2;

    private LongPressRunnable(BaseListView listview) {
        super(listview, (byte)0);
        listView2 = listview;
    }

    LongPressRunnable(BaseListView listview, byte unused) {
        this(listview);
    }

    public final void run() {
        int position = listView2.motionPosition;
        // If no child is shown at that position, nothing happens and the touch mode is left as it
        // is.
        View child = listView2.getChildAt(position - listView2.getFirstVisiblePosition());

        if (child != null) {
            int position1 = listView2.motionPosition;
            long id = listView2.getAdapter().getItemId(listView2.motionPosition);
            boolean handled = false;
            boolean sameWindow = isAttachUnchanged();

            if (sameWindow && !listView2.isDataChanged()) {
                handled = listView2.invokePerformLongPress(child, position1, id);
            }

            if (handled) {
                listView2.setTouchMode(-1);
                listView2.setPressed(false);
                child.setPressed(false);
            } else {
                listView2.setTouchMode(2);
            }
        }
    }
}
