/*
 * Runs dialog button clicks on this handler's thread: a message whose what is a button id and
 * whose obj is its click listener gets dispatched with the weakly held dialog.
 */
package com.qihoo360.filebrowser.view.basic;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用持有 Dialog，分发 Dialog Button 的点击事件
 */
public class ButtonHandler extends Handler {

    /**
     * Weak, so the handler does not keep the dialog from being garbage-collected.
     */
    private WeakReference<DialogInterface> mDialog;

    public ButtonHandler(DialogInterface dialog) {
        mDialog = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        case DialogInterface.BUTTON_POSITIVE:
        case DialogInterface.BUTTON_NEGATIVE:
        // Other what values are ignored; the listener receives null as the dialog once it has been
        // collected.
        case DialogInterface.BUTTON_NEUTRAL:
            ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
            break;
        }
    }
}
