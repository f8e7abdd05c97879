/*
 * Click adapter for the dialog's negative button. A press calls the builder's negativeListener
 * with the built dialog and DialogInterface.BUTTON_NEGATIVE as the button id.
 */
package com.qihoo360.transfer.ui.view;

import android.content.DialogInterface;
import android.view.View;

final class DialogNegativeListener
    implements android.view.View.OnClickListener
{

    DialogNegativeListener(DialogBuilder dialogBuilder, CustomDialog customDialog)
    {
        super();
        builder = dialogBuilder;
        dialog = customDialog;
    }

    public void onClick(View view)
    {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    final DialogBuilder builder;
    private final CustomDialog dialog;
}
