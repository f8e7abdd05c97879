/*
 * Cancel listener for the update dialog that ends UpdateActivity whenever the dialog is cancelled,
 * for example by the back key.
 */
package com.qihoo360.transfer.update;

import android.content.DialogInterface;

// 取消对话框时结束本Activity
final class CancelClickListener
    implements android.content.DialogInterface.OnCancelListener
{

    final UpdateActivity activity;

    public final void onCancel(DialogInterface dialog)
    {
        activity.finish();
    }

    CancelClickListener(final UpdateActivity activity)
    {
        this.activity = activity;
    }
}
