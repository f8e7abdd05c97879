/*
 * Button listener with an empty body; pressing the button leaves any closing to the dialog's
 * default handling.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

// 不做事件处理
final class NoOpClickListener2 implements DialogInterface.OnClickListener {

    final ReceiveSoftActivity activity;

    NoOpClickListener2(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
