/*
 * Runnable that scrolls the path bar horizontally to the right edge of its container, so the end
 * of the path is visible.
 */
package com.qihoo360.transfer.ui.activity;

final class UploadSelectScrollTask implements Runnable {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectScrollTask(NetDiskUploadSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.pathScrollView.scrollTo(this.activity.pathContainer.getRight(), 0);
    }
}
