/*
 * A Runnable that invalidates its RippleView; draw reposts it on each frame to drive the ripple.
 */
package com.dalrira.common.widget;

final class RippleInvalidateRunnable implements Runnable {

    final RippleView rippleView;

    RippleInvalidateRunnable(RippleView rippleView) {
        this.rippleView = rippleView;
    }

    @Override
    public final void run() {
        rippleView.invalidate();
    }

}
