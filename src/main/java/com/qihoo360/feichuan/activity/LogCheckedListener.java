/*
 * Keeps the log checkbox unchecked when the log directory has no matching files, and shows a toast
 * instead.
 */
package com.qihoo360.feichuan.activity;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.qihoo360.feichuan.R;

class LogCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FeedBackActivity activity;

    LogCheckedListener(final FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Runs on every change, including unchecking. When there are no files, the box is forced
        // back to false.
        if (activity.getFiles().size() <= 0) {
            Toast.makeText(activity, activity.getString(R.string.no_log), Toast.LENGTH_SHORT).show();
            activity.upLoadLog.setChecked(false);
        }
    }
}
