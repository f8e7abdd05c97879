/*
 * Click listener that opens the netdisk selection of its BookFragment, always starting at the path
 * "/NetdiskLocalRootPath".
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.view.View;

final class BookClickListener implements android.view.View.OnClickListener {
    final BookFragment fragment;

    BookClickListener(BookFragment bookFragment) {
        fragment = bookFragment;
    }

    public final void onClick(View view) {
        com.qihoo360.transfer.ui.activity.fragment.BookFragment.showNetdiskSelect(fragment, "/NetdiskLocalRootPath");
    }
}
