/*
 * View click handler that ignores the clicked view and forwards each click to the activity's
 * static handleActionClick method.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

final class ActionClickListener implements View.OnClickListener
{
    ActionClickListener(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ReceiveSoftActivity.handleActionClick(activity);
    }

    final ReceiveSoftActivity activity;
}
