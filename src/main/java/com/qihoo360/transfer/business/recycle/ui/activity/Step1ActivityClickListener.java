package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

/**
 * @ClassName: Step1ActivityClickListener
 * @Description: 回收页面按钮事件监听器
 */
final class Step1ActivityClickListener implements View.OnClickListener {

    /**
     * 
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        fragment.loadData();
    }

    /**
     * A tap on the hint view runs the device check again.
     */
    final AssessmentStep1Fragment fragment;

    Step1ActivityClickListener(AssessmentStep1Fragment target) {
        super();
        fragment = target;
    }
}
