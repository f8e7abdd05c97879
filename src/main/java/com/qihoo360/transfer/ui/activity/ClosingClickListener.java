/*
 * Dialog click listener whose onClick body is empty, so pressing its button runs no code of its
 * own.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class ClosingClickListener implements DialogInterface.OnClickListener
{
    ClosingClickListener(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }

    final ReceiveSoftActivity activity;
}
