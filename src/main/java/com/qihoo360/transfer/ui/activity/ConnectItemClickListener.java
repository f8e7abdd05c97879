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
        // Clicks are ignored when the list is null or empty, or when the position is past the last
        // circle.
        if (activity.circleList != null && activity.circleList.size() != 0 && position <= activity.circleList.size() - 1) {
            ReceiveDataActivity.clearSelection(activity);
            activity.uiHandler.obtainMessage(100, activity.circleList.get(position)).sendToTarget();
            ApCircleInfo mCircleInfo = activity.circleList.get(position);
            // lastSsid takes the circle's password and lastBssid its label. Readers of these
            // statics get exactly these fields.
            ReceiveDataActivity.lastSsid = mCircleInfo.password;
            ReceiveDataActivity.lastBssid = mCircleInfo.label;
            // pushToken is set from shareCircleName of the clicked circle.
            TransferApplication.getInstance().pushToken = mCircleInfo.shareCircleName;
            Log.e("Connect Who", "" + TransferApplication.getInstance().pushToken);
            if (activity.circleDialog != null && activity.circleDialog.isShowing()) {
                activity.circleDialog.dismiss();
            }
        }
    }
}
