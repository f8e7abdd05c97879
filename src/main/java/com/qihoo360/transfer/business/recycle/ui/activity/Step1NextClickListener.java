package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

/**
 * @ClassName: Step1NextClickListener
 * @Description: 回收“下一步”按钮点击监听器
 */
final class Step1NextClickListener implements View.OnClickListener {

    /**
     * 
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Retries the check through the fragment's loadData; the clicked view is not used.
        fragment.loadData();
    }

    final AssessmentStep1Fragment fragment;

    Step1NextClickListener(AssessmentStep1Fragment target) {
        super();
        fragment = target;
    }
}
