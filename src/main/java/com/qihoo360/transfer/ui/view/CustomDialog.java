/*
 * Dialog that uses the custom_dialog_090018 style and adds no behaviour of its own.
 */
package com.qihoo360.transfer.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.qihoo360.transfer.R;

public final class CustomDialog extends Dialog
{

    public CustomDialog(Context context)
    {
        super(context, R.style.custom_dialog_090018);
    }
}
