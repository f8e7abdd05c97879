/*
 * Closes the order activity when the navigation action fires. It calls finish directly and sets no
 * custom transition, unlike the search screen's finish listener.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.NavigationCallback;

/**
 * @ClassName: OrderFinishListener
 * @Description: 回收订单完成监听器
 */
final class OrderFinishListener implements NavigationCallback {

    /**
     * 
     * @see com.qihoo360.transfer.business.recycle.view.NavigationCallback#onNavigationAction()
     */
    @Override
    public final void onNavigationAction() {
        activity.finish();
    }

    final AssessmentOrderActivity activity;

    OrderFinishListener(AssessmentOrderActivity target) {
        super();
        activity = target;
    }
}
