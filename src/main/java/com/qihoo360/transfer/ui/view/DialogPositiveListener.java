/*
 * Click adapter for the dialog's positive button. A press calls the builder's positiveListener
 * with the built dialog and DialogInterface.BUTTON_POSITIVE as the button id.
 */
package com.qihoo360.transfer.ui.view;

import android.content.DialogInterface;
import android.view.View;

final class DialogPositiveListener
    implements android.view.View.OnClickListener
{

    DialogPositiveListener(DialogBuilder dialogBuilder, CustomDialog customDialog)
    {
        super();
        builder = dialogBuilder;
        dialog = customDialog;
    }

    public void onClick(View view)
    {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    final DialogBuilder builder;
    private final CustomDialog dialog;
}
