package com.qihoo360.transfer.change;

import android.view.MotionEvent;
import android.view.View;

/**
 * Progress messages are held back while the list is touched, so rows do not redraw under the
 * finger.
 */
final class ChangeRecommendTouchListener implements View.OnTouchListener {
    final ChangeRecommendDownLoadActivity activity;

    ChangeRecommendTouchListener(ChangeRecommendDownLoadActivity downActivity) {
        activity = downActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activity.controller.setHandler(activity.handler);
                break;
            case MotionEvent.ACTION_DOWN:
                activity.controller.setHandler(null);
                break;
            default:
                break;
        }
        return false;
    }
}
