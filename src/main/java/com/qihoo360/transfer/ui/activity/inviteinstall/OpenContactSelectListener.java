/*
 * Click listener that starts ContactSelectActivity from the InstallMyAppActivity it holds, using
 * an explicit intent with no extras.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.ui.activity.inviteinstall.message.ContactSelectActivity;

final class OpenContactSelectListener
    implements android.view.View.OnClickListener
{

    OpenContactSelectListener(InstallMyAppActivity installMyAppActivity)
    {
        activity = installMyAppActivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, ContactSelectActivity.class);
        // The installing activity is not finished, so back returns to it.
        activity.startActivity(intent);
    }

    final InstallMyAppActivity activity;
}
