package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnCancelListener
{
    ConfirmCancelListener(SendDataActivity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialogInterface)
    {
    }

    final SendDataActivity activity;
}
