package com.qihoo360.transfer.ui.view;

import android.view.View;

/**
 * Passes the dialog and -1 (DialogInterface.BUTTON_POSITIVE) to the builder's positive listener.
 */
final class DialogPositiveListener
    implements android.view.View.OnClickListener
{

    DialogPositiveListener(DialogBuilder dialogbuilder, CustomDialog customdialog)
    {
        super();
        builder = dialogbuilder;
        dialog = customdialog;
    }

    public void onClick(View view)
    {
        builder.positiveListener.onClick(dialog, -1);
    }

    final DialogBuilder builder;
    private final CustomDialog dialog;
}
