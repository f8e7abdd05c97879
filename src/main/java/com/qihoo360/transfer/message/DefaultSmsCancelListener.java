/*
 * Dialog click listener that asks the owning DefaultSmsSetActivity to show its tips dialog,
 * whichever button was pressed.
 */
package com.qihoo360.transfer.message;

import android.content.DialogInterface;

final class DefaultSmsCancelListener implements DialogInterface.OnClickListener {

    /**
     * The activity whose showTipsDialog runs on each click.
     */
    final DefaultSmsSetActivity activity;

    DefaultSmsCancelListener(DefaultSmsSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showTipsDialog();
    }
}
