package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;

import com.qihoo360.transfer.TransferApplication;

/**
 * Starts the wipe: sets the progress view to wiping, shows the wipe view, starts the wipe task,
 * then starts the circle animation and shows the hint.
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
        TransferApplication.getInstance().earsetime = 200000L;
        this.activity.mSmashProgresView.setSmashWipeFileRunning();
        this.activity.changeStub(this.activity.mSmashWipeStub);
        // mTaskMode is still MODE_DEL_SD when gotoWipe is called; onPreExecute acts only in
        // MODE_NONE.
        this.activity.gotoWipe();
        this.activity.mTaskMode = EraseActivity.MODE_WIPING;
        this.activity.imageView.startAnimation(this.animation);
        this.activity.mProgressEraseTextView.setVisibility(View.VISIBLE);
    }
}
