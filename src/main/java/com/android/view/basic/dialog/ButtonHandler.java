package com.android.view.basic.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Delivers a dialog button's click (message what = BUTTON_POSITIVE/NEGATIVE/NEUTRAL, obj = the
 * listener) to its listener. It leaves the dialog open: {@link DialogUtil#showPopupDialog} swaps
 * it into a controller so the buttons no longer dismiss. The controller's own handler also
 * dismisses (see {@link AlertController}).
 */
public class ButtonHandler extends Handler {

    private final WeakReference<DialogInterface> mDialog;

    public ButtonHandler(DialogInterface dialog) {
        mDialog = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                if (msg.obj instanceof DialogInterface.OnClickListener) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                }
                break;
        }
    }

    protected DialogInterface getDialog() {
        return mDialog.get();
    }
}
