/*
 * Runnable that tells the book fragment's adapter its data changed, so the list redraws.
 */
package com.qihoo360.transfer.ui.activity.fragment;

final class BookNotifyRunnable implements Runnable {

    final BookFragment fragment;

    BookNotifyRunnable(BookFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void run() {
        this.fragment.adapter.notifyDataSetChanged();
    }
}
