/*
 * Handles a tap in the list of found circles. A valid position clears any pending resend and posts
 * message 100 with the chosen circle, so ReceiveDataHandler connects to it. The circle's fields
 * are then copied into static and application state, and the list dialog is closed.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalbemex.wifi.info.ApCircleInfo;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

final class ConnectItemClickListener implements AdapterView
        .OnItemClickListener {
    final ReceiveDataActivity activity;

    ConnectItemClickListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null or empty list, or a position past the end, is ignored; with 3 circles only
        // positions 0 to 2 act.
        if (activity.mCircleList != null && activity.mCircleList.size() != 0 && position <= activity.mCircleList.size() - 1) {
            activity.clearResend();
            activity.mHanlder.obtainMessage(100, activity.mCircleList.get(position)).sendToTarget();
            ApCircleInfo mCircleInfo = (ApCircleInfo) activity.mCircleList.get(position);
            // mLastSSID takes the circle's password and mLastBSSID its label. Readers of these
            // statics get exactly these fields.
            ReceiveDataActivity.mLastSSID = mCircleInfo.password;
            ReceiveDataActivity.mLastBSSID = mCircleInfo.label;
            // The application-wide pushToken takes the circle's share name and replaces any
            // earlier value.
            TransferApplication.getInstance().pushToken = mCircleInfo.shareCircleName;
            Log.e("Connect Who", "" + TransferApplication.getInstance().pushToken);
            if (activity.mDialog != null && activity.mDialog.isShowing()) {
                activity.mDialog.dismiss();
            }
        }
    }
}
