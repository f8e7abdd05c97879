/*
 * Handles the later button of the update offer; it relies on progressDialog existing, which
 * UpdateHandler ensures before attaching it.
 */
package com.qihoo360.transfer.update;

import android.view.View;

// 取消按钮的点击动作
final class DismissClickListener
    implements android.view.View.OnClickListener
{

    final UpdateActivity activity;

    public final void onClick(View view)
    {
        // 取消提示框，然后结束本Activity
        activity.progressDialog.dismiss();
        activity.finish();
    }

    DismissClickListener(final UpdateActivity activity)
    {
        this.activity = activity;
    }
}
