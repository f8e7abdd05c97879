package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class PreDownLoadActionListener implements NavBarActionListener {
    final PreDownLoadActiviry activity;

    PreDownLoadActionListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
    }

    @Override
    public final void onActionClick() {
        activity.finish();
        if (TransferApplication.rtlLayout) {
            activity.overridePendingTransition(2130968588, 2130968587);
        } else {
            activity.overridePendingTransition(2130968586, 2130968589);
        }
    }
}
