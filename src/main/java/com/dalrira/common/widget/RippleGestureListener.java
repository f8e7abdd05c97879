/*
 * Gesture callbacks for one RippleView: a long press starts its ripple and marks the press as
 * long, and tap callbacks return true.
 */
package com.dalrira.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RippleView rippleView;

    RippleGestureListener(RippleView rippleView) {
        this.rippleView = rippleView;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        rippleView.startRipple(event);
        rippleView.pressState = rippleView.STATE_LONG_CLICK;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // Returning true makes GestureDetector.onTouchEvent return true on a tap's up event, which
        // RippleView.onTouchEvent treats as a click.
        return true;
    }

}
