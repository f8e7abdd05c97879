/*
 * Records the owner's touch-down and touch-up positions as whole pixel coordinates, which the
 * click report reads later.
 */
package com.norrinix.loader.view;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final SplashView owner;

    TouchListener(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.downX = (int) event.getX();
            owner.downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.upX = (int) event.getX();
            owner.upY = (int) event.getY();
        }
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }
}
