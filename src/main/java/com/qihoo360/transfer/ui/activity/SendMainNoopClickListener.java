/*
 * Button listener with an empty body for main send screen dialogs; clicking runs no code here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class SendMainNoopClickListener implements DialogInterface.OnClickListener {

    final SendMainActivity activity;

    SendMainNoopClickListener(SendMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
