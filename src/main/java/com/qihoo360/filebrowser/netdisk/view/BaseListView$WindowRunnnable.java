package com.qihoo360.filebrowser.netdisk.view;

/**
 * For posted runnables: sameWindow() is false once the view has been attached again since
 * rememberWindowAttachCount().
 */
class BaseListView$WindowRunnnable {
    private int mOriginalAttachCount;
    final BaseListView listView;

    BaseListView$WindowRunnnable(BaseListView listView) {
        this.listView = listView;
    }

    public void rememberWindowAttachCount() {
        this.mOriginalAttachCount = this.listView.getWindowAttachCount();
    }

    public boolean sameWindow() {
        if (this.listView.getWindowAttachCount() == this.mOriginalAttachCount) {
            return true;
        }
        return false;
    }
}
