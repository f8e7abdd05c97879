/*
 * Dialog button listener bound to a MoreActivity whose onClick is empty, so pressing that button
 * leaves only the dialog's default behaviour.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class MoreNegativeClickListener implements DialogInterface.OnClickListener {

    final MoreActivity activity;

    MoreNegativeClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
