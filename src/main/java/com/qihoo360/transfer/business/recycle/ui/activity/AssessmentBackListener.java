/*
 * Forwards the navigation bar's action to the assessment activity's onBackPressed, so tapping it
 * behaves exactly like pressing the system back key.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.NavigationCallback;

final class AssessmentBackListener implements NavigationCallback {
    final AssessmentActivity activity;

    AssessmentBackListener(AssessmentActivity assessmentActivity) {
        activity = assessmentActivity;
    }

    @Override
    public final void onNavigationAction() {
        activity.onBackPressed();
    }
}
