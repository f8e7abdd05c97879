/*
 * Mirrors the list's overall checked state onto the activity's toggleButton, selecting it when
 * isChecked is true and clearing it otherwise.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.OnCheckChangedListener;

/**  选中状态监听器 */
final class SelectStateListener implements OnCheckChangedListener {

    final ReceiveSoftActivity activity;

    SelectStateListener(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckChanged(boolean isChecked) {
        activity.toggleButton.setSelected(isChecked);
    }
}
