package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Button listener for a valuation-screen dialog whose onClick does nothing, so the press only
 * dismisses the dialog.
 */
final class ValuationNoOpClickListener implements DialogInterface.OnClickListener {
    final TransferPhoneValuationActivity activity;

    ValuationNoOpClickListener(TransferPhoneValuationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
