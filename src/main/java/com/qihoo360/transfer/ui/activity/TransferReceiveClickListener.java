/*
 * Dialog button callback that opens ReceiveDataActivity from TransferActivity and then sets the
 * transition animation by layout direction.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

final class TransferReceiveClickListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferReceiveClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(transferActivity, ReceiveDataActivity.class);
        transferActivity.startActivity(intent);

        // The test is negated, so left-to-right layouts use the 04000c/04000b pair, the pair
        // SendMainExitListener uses for RTL. RTL layouts get the 04000a/04000d pair.
        if (!TransferApplication.rtlLayout) {
            transferActivity.overridePendingTransition(R.anim.search_finish_listener_04000c,
                    R.anim.search_finish_listener_04000b);
        } else {
            transferActivity.overridePendingTransition(R.anim.search_finish_listener_04000a,
                    R.anim.search_finish_listener_04000d);
        }
    }
}
