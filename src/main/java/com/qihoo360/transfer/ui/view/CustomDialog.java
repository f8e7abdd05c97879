package com.qihoo360.transfer.ui.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog fixed to one theme resource. Callers cannot choose another.
 */
public final class CustomDialog extends Dialog
{

    public CustomDialog(Context context)
    {
        super(context, 0x7f090018);
    }
}
