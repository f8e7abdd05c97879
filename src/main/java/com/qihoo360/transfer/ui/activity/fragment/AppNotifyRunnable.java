/*
 * Runnable that tells the app fragment's adapter its data changed, so the list redraws.
 */
package com.qihoo360.transfer.ui.activity.fragment;

final class AppNotifyRunnable implements Runnable {

    final AppFragment fragment;

    AppNotifyRunnable(AppFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void run() {
        this.fragment.adapter.notifyDataSetChanged();
    }
}
