/*
 * Cancel listener with an empty onCancel: cancelling the dialog runs nothing, leaving the activity
 * as it was.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class HintCancelListener implements DialogInterface.OnCancelListener
{
    HintCancelListener(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialogInterface)
    {
    }

    final ReceiveSoftActivity activity;
}
