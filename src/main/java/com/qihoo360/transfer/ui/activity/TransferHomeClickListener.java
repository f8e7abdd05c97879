/*
 * Click handler that closes the promo layout, ends the transfer screen, and switches the main tab
 * host to its erase tab.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

final class TransferHomeClickListener implements View.OnClickListener {

    final TransferActivity transferActivity;

    TransferHomeClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(View view) {
        // The view is set to GONE before the animation starts. MainTabActivity.getInstance() must
        // be non-null when the click arrives.
        transferActivity.promoLayout.setVisibility(View.GONE);
        transferActivity.promoLayout.startAnimation(
                AnimationUtils.loadAnimation(transferActivity, 2130968582));
        transferActivity.finishTransfer();

        MainTabActivity.getInstance().selectEraseTab();
    }
}
