/*
 * Opens the ProvinceSelector activity from the order screen on click. It uses an explicit intent
 * with no extras, so the selector receives no data from this listener and returns nothing through
 * it.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * @ClassName: OpenProvinceSelectorListener
 * @Description: 回收订单打开省份选择器监听器
 */
final class OpenProvinceSelectorListener implements View.OnClickListener {

    /**
     * 
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, ProvinceSelector.class));
    }

    final AssessmentOrderActivity activity;

    OpenProvinceSelectorListener(AssessmentOrderActivity target) {
        super();
        activity = target;
    }
}
