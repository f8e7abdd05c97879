package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel handler for a valuation-screen dialog with an empty body, so cancelling only closes that
 * dialog.
 */
final class ValuationDismissListener implements DialogInterface.OnCancelListener {
    final TransferPhoneValuationActivity activity;

    ValuationDismissListener(TransferPhoneValuationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
