package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.NavigationCallback;

/**
 * @ClassName: CompletedFinishListener
 * @Description: 回收完成监听器
 */
final class CompletedFinishListener implements NavigationCallback {

    /**
     * 
     * @see com.qihoo360.transfer.business.recycle.view.NavigationCallback#onNavigationAction()
     */
    @Override
    public final void onNavigationAction() {
        // Calls the activity's returnToAssessment instead of finish, so any back handling there also
        // applies to the navigation action.
        activity.returnToAssessment();
    }

    final AssessmentOrderCompletedActivity activity;

    CompletedFinishListener(AssessmentOrderCompletedActivity target) {
        super();
        activity = target;
    }
}
