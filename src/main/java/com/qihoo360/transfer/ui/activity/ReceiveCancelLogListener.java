/*
 * Cancel listener for a receive screen dialog that only logs, and only when DebugConfig.enabled is
 * set. It changes no activity state, so cancelling leaves the activity as it was.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

final class ReceiveCancelLogListener implements DialogInterface.OnCancelListener {
    final ReceiveDataActivity activity;

    ReceiveCancelLogListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (DebugConfig.enabled) {
            Log.e("ReceiveDataAcitivity", "Click dialog cancel button");
        }
    }
}
