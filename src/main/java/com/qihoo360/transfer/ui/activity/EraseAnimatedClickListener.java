package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;

import com.qihoo360.transfer.TransferApplication;

/**
 * Restarts the scan: clears progress, shows the scan view, starts the work, then starts the
 * spinner animation and shows the hint.
 */
final class EraseAnimatedClickListener implements DialogInterface.OnClickListener {
    private final Animation animation;
    final EraseActivity activity;

    EraseAnimatedClickListener(EraseActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TransferApplication.getInstance().lastActiveTime = 200000L;
        // Progress is reset before startWork, so the new run starts from zero rather than from the
        // previous run's value.
        this.activity.progressView.reset();
        EraseActivity.showContentView(this.activity, this.activity.scanView);
        EraseActivity.startWork(this.activity);
        EraseActivity.onStart(this.activity);
        this.activity.spinnerView.startAnimation(this.animation);
        this.activity.hintText.setVisibility(View.VISIBLE);
    }
}
