/*
 * When the scroll view reports that scrolling has ended, it invalidates the step 2 list layout so
 * the layout is redrawn.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.ScrollEndListener;

final class Step2InvalidateListener implements ScrollEndListener {
    final AssessmentStep2Fragment fragment;

    Step2InvalidateListener(AssessmentStep2Fragment assessmentStep2Fragment) {
        fragment = assessmentStep2Fragment;
    }

    @Override
    public final void onScrollEnd() {
        fragment.listLayout.invalidate();
    }
}
