/*
 * Handler bound to a BookFragment. For every message it dismisses the shared loading dialog, and
 * when the message's what matches the fragment's refreshMessage it first calls mergePendingFiles.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.os.Handler;
import android.os.Message;

import com.zalrelor.android.netdisk.util.ProgressDialogManager;

final class BookHandler extends Handler {
    final BookFragment fragment;

    BookHandler(BookFragment bookFragment) {
        super();
        fragment = bookFragment;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if(message.what == fragment.refreshMessage)
            com.qihoo360.transfer.ui.activity.fragment.BookFragment.mergePendingFiles(fragment);
        // This runs for every message, matched or not, so any message sent here closes the loading
        // dialog.
        ProgressDialogManager.getInstance().dismissLoading();
    }
}
