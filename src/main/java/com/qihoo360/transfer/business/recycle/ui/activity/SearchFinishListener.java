/*
 * Closes the search activity when its navigation action fires and picks the exit animation pair
 * according to the layout direction.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.R;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.business.recycle.view.NavigationCallback;

/**
 * @ClassName: SearchFinishListener
 * @Description: 回收检索完成监听器
 */
final class SearchFinishListener implements NavigationCallback {

    /**
     * 
     * @see com.qihoo360.transfer.business.recycle.view.NavigationCallback#onNavigationAction()
     */
    @Override
    public final void onNavigationAction() {
        // finish runs first because overridePendingTransition applies to the transition started by
        // the finish call just before it.
        activity.finish();

        // 动画
        if (TransferApplication.rtlLayout) {
            // A separate animation pair is used when TransferApplication.rtlLayout is set.
            activity.overridePendingTransition(R.anim.search_finish_listener_04000c, R.anim.search_finish_listener_04000b);
        } else {
            activity.overridePendingTransition(R.anim.search_finish_listener_04000a, R.anim.search_finish_listener_04000d);
        }
    }

    final AssessmentSearchActivity activity;

    SearchFinishListener(AssessmentSearchActivity target) {
        super();
        activity = target;
    }
}
