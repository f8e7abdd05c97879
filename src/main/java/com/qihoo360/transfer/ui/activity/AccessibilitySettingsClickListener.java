/*
 * Dialog button handler that opens the platform Accessibility settings screen from the
 * receive-soft activity, whichever button of the dialog was pressed.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class AccessibilitySettingsClickListener implements DialogInterface.OnClickListener
{
    AccessibilitySettingsClickListener(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
    }

    final ReceiveSoftActivity activity;
}
