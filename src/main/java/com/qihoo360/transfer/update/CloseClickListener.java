/*
 * Click handler that closes the update screen with a slide-out animation.
 */
package com.qihoo360.transfer.update;

import android.view.View;

import com.qihoo360.transfer.R;

final class CloseClickListener implements View.OnClickListener
{
    final UpdateSelfActivity activity;

    CloseClickListener(UpdateSelfActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
        // This runs after finish so that the transition applies to the closing activity.
        activity.overridePendingTransition(R.anim.push_out, R.anim.push_down_out);
    }
}
