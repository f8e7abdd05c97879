/*
 * Handler that turns message code 0 into a call to AssessmentStep2Fragment.loadIfNeeded on the
 * handler's thread. Any other code is ignored.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.Handler;
import android.os.Message;

final class Step2Handler extends Handler {
    final AssessmentStep2Fragment fragment;

    Step2Handler(AssessmentStep2Fragment assessmentStep2Fragment) {
        fragment = assessmentStep2Fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            AssessmentStep2Fragment.loadIfNeeded(fragment);
            return;
        default:
            return;
        }
    }
}
