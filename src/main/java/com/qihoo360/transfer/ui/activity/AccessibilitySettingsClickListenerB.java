/*
 * Dialog click handler with the same effect as the other accessibility listener: any click starts
 * the system Accessibility settings screen through the owning activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class AccessibilitySettingsClickListenerB implements DialogInterface.OnClickListener
{
    AccessibilitySettingsClickListenerB(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
    }

    final ReceiveSoftActivity activity;
}
