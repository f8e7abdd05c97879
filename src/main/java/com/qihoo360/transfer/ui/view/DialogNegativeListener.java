package com.qihoo360.transfer.ui.view;

import android.view.View;

/**
 * Passes the dialog and -2 (DialogInterface.BUTTON_NEGATIVE) to the builder's negative listener.
 */
final class DialogNegativeListener
    implements android.view.View.OnClickListener
{

    DialogNegativeListener(DialogBuilder dialogbuilder, CustomDialog customdialog)
    {
        super();
        builder = dialogbuilder;
        dialog = customdialog;
    }

    public void onClick(View view)
    {
        builder.negativeListener.onClick(dialog, -2);
    }

    final DialogBuilder builder;
    private final CustomDialog dialog;
}
