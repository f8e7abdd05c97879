/*
 * Runnable that makes the BookFragment's bookAdapter call notifyDataSetChanged, so the list
 * redraws from the adapter's current data.
 */
package com.qihoo360.transfer.ui.activity.fragment;

final class BookRefreshRunnable implements Runnable {
    final BookFragment fragment;

    BookRefreshRunnable(BookFragment bookFragment) {
        fragment = bookFragment;
    }

    public final void run() {
        fragment.bookAdapter.notifyDataSetChanged();
    }
}
