/*
 * Button callback bound to TransferActivity with an empty body. Any button routed here only closes
 * the dialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class TransferNoopClickListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferNoopClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
