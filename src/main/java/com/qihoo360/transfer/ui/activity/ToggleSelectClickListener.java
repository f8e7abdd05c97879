/*
 * Select-all toggle: each click flips the toggle button's selected state and then passes the new
 * state to setAllSelected.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

final class ToggleSelectClickListener implements View.OnClickListener
{
    ToggleSelectClickListener(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.toggleButton.setSelected(!activity.toggleButton.isSelected());
        // Reads the state after flipping it, so the list follows what the button now shows.
        ReceiveSoftActivity.setAllSelected(activity, activity.toggleButton.isSelected());
    }

    final ReceiveSoftActivity activity;
}
