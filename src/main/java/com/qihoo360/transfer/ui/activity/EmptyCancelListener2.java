/*
 * Cancel listener that reacts to nothing: its onCancel body is empty, so cancelling the dialog
 * runs no extra code.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class EmptyCancelListener2 implements DialogInterface.OnCancelListener
{
    EmptyCancelListener2(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialogInterface)
    {
    }

    final ReceiveSoftActivity activity;
}
