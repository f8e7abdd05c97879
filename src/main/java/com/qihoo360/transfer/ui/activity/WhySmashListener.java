package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class WhySmashListener implements NavBarActionListener {
    final WhySmashActivity activity;

    WhySmashListener(WhySmashActivity activity) {
        this.activity = activity;
    }

    /**
     * The back button does nothing here; only the action button closes this screen.
     */
    @Override
    public final void onBackClick() {
    }

    @Override
    public final void onActionClick() {
        this.activity.finish();
        // The transition pair depends on rtlLayout.
        if (TransferApplication.rtlLayout) {
            this.activity.overridePendingTransition(2130968588, 2130968587);
        } else {
            this.activity.overridePendingTransition(2130968586, 2130968589);
        }
    }
}
