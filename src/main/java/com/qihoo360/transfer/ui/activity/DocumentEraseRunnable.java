/*
 * Runnable that starts category checking at Document, the first category in the order
 * EraseCategoryRunnable follows.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.TransferCategory;

final class DocumentEraseRunnable implements Runnable {

    final TransferEraseActivity activity;

    DocumentEraseRunnable(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkCategory(TransferCategory.Document);
    }
}
