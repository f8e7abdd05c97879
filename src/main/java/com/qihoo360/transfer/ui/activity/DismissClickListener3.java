/*
 * Click listener that holds the receive-soft activity but does nothing on click; any closing is
 * left to the dialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class DismissClickListener3 implements DialogInterface.OnClickListener
{
    DismissClickListener3(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }

    final ReceiveSoftActivity activity;
}
