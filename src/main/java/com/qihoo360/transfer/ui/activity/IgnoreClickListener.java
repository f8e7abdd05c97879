/*
 * Dialog click listener whose onClick is empty, so this button only closes the dialog if the
 * dialog does so.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener
{
    IgnoreClickListener(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }

    final ReceiveSoftActivity activity;
}
