package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * @ClassName: EnterKeyListener
 * @Description: 回收搜索回车键监听器
 */
final class EnterKeyListener implements View.OnKeyListener {

    /**
     * 
     * @param v
     * @param keyCode
     * @param event
     * @return
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int,
     *      android.view.KeyEvent)
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes Enter, both key down and key up, so it never reaches the field.
        // All other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }

        return false;
    }

    final AssessmentSearchActivity activity;

    EnterKeyListener(AssessmentSearchActivity target) {
        super();
        activity = target;
    }
}
