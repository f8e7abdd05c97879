/*
 * Cancel listener for a dialog of any activity; onCancel is empty, so cancelling the dialog
 * triggers nothing extra.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnCancelListener
{
    ConfirmCancelListener(Activity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialogInterface)
    {
    }

    final Activity activity;
}
