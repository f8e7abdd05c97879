/*
 * Drives a list view's vertical flings and the overscroll after them, as a Runnable the list
 * reposts each animation frame. run() branches on the list's touch mode. Modes 3 and 4 move list
 * content through trackMotionScroll by the scroller's change since the last frame, while mode 6
 * copies the scroller into the view's scroll offset for overflings and springbacks. A mode-4 fling
 * that reaches an edge becomes a short overfling, and an overfling that crosses zero fast enough
 * is handed back as a content fling. The scroller, its friction and targetOffset are shared by all
 * entry points.
 */
package com.zalrelor.android.netdisk.view;

import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.OverScroller;

 final class FlingRunnable implements Runnable {
    /**
     * 0 for a content fling, 1 once a content fling hit an edge and became an overfling, 2 for
     * runs started by startFlingFromEdge or startSpringback; case 6 of run() reads it.
     */
    private int flingMode;
    private final float friction;
    final BaseListView listView;
    final OverScroller scroller;
    /**
     * Scroller Y from the previous frame; subtracting the current Y gives the content move.
     * startEdgeFling starts it at whichever end of 0..Integer.MAX_VALUE leaves room in the
     * direction of travel.
     */
    private int targetOffset;
    private final Runnable velocityCheck;

    FlingRunnable(BaseListView pager) {
        listView = pager;
        flingMode = 0;
        // 97% of the platform scroll friction; restored on the scroller after the overfling
        // estimate briefly sets friction 1.0.
        friction = 0.97F * ViewConfiguration.getScrollFriction();
        velocityCheck = new VelocityCheckRunnable(this);
        scroller = new OverScroller(pager.getContext());
        scroller.setFriction(friction);
    }

    /**
     * Only acts in touch mode 5. It flings the scroll offset with the capped velocity over the
     * full int range just to learn where it would land. If that lands on the same side of zero as
     * the current offset, a springback to zero runs instead. Otherwise the overfling runs in mode
     * 6 with flingMode 2, so run() can hand it back to a content fling when it crosses zero.
     */
    final void startFlingFromEdge(int param) {
        if (listView.getTouchMode() == 5) {
            Log.i(this.listView.logTag, (("atEnd startAtOverScrollToFling first springback v:" +
                    param) + ",getScrollY:" + this.listView.getScrollY()));
            scroller.abortAnimation();
            listView.removeCallbacks(this);
            // Caps the velocity to ±maxOverscrollVelocity, keeping its sign; with a cap of 4000,
            // 9000 becomes 4000 and -9000 becomes -4000.
            int velocity = param < 0 ?
                    Math.max(param, -this.listView.maxOverscrollVelocity) :
                    Math.min(param, this.listView.maxOverscrollVelocity);

            this.listView.setScrollerInterpolator(scroller, null);
            scroller.setFriction(this.friction);
            scroller.fling(0, this.listView.getScrollY(), 0, -velocity, 0, 0, 0x80000000, 0x7fffffff);
            Log.i(this.listView.logTag, ("atEnd startAtOverScrollToFling after calcutate finalY:" +
                    scroller.getFinalY()) + ",before getScrollY:" + this.listView.getScrollY());
            if (Math.signum(scroller.getFinalY()) == Math.signum(this.listView.getScrollY())) {
                startSpringback();
                return;
            }
            flingMode = 2;
            listView.setTouchMode(6);
            listView.postOnAnimationCompat(this);
        }
    }


    /**
     * Returns false and does nothing unless the touch mode is 5 or 6. Otherwise it scrolls the
     * offset from its current value to exactly 0 (e.g. 120 moves by -120) with a 2.0-tension
     * overshoot curve, over a duration the list derives from the offset.
     */
    final boolean startSpringback() {
        boolean ok = false;
        int touchMode = this.listView.getTouchMode();
        if ((touchMode == 6) || (touchMode == 5)) {
            this.scroller.abortAnimation();
            this.listView.removeCallbacks(this);
            int startY = this.listView.getScrollY();
            Log.i(this.listView.logTag, "atEnd startSpringbackAtOverFling kkkk oldScroll:" +
                    this.listView.getScrollY());
            this.scroller.fling(0, startY, 0, 0, 0, 0, 1, 1);
            this.listView.setScrollerInterpolator(this.scroller, new OvershootInterpolator(2.0F));
            Log.i(this.listView.logTag, "atEnd startSpringbackAtOverFling scrolly:" +
                    this.listView.getScrollY());
            this.scroller.startScroll(0, startY, 0, -startY, this.listView.computeSpringbackDuration(
                    this.listView.getScrollY()));
            Log.i(this.listView.logTag, "atEnd startSpringbackAtOverFling afterset finay:" +
                    this.scroller.getFinalY());
            flingMode = 2;
            listView.setTouchMode(6);
            listView.postOnAnimationCompat(this);
            ok = true;
        }
        return ok;
    }


    /**
     * Clears touch mode to -1, drops this runnable and the velocity check from the queue, reports
     * scroll state 0 and aborts the scroller, so no pending frame keeps moving the list.
     */
    final void stopFling() {
        listView.setTouchMode(-1);
        flingMode = 0;
        listView.removeCallbacks(this);
        listView.removeCallbacks(velocityCheck);
        listView.dispatchScrollStateChange(0);
        listView.stopScrollingCache();
        scroller.abortAnimation();
    }

    /**
     * Caps velocity to ±maxFlingVelocity, seeds targetOffset to match the scroller's start and
     * sets flingMode 0. It does not change the touch mode, and run() moves content only in modes 3
     * and 4.
     */
    final void startEdgeFling(int velocity) {
        Log.i(this.listView.logTag, "atEnd start v:" + velocity);
        velocity = velocity < 0 ?
                Math.max(velocity, -this.listView.maxFlingVelocity) :
                Math.min(velocity, this.listView.maxFlingVelocity);

        this.listView.setScrollerInterpolator(scroller, null);
        this.targetOffset = velocity < 0 ? 0x7fffffff : 0;
        scroller.setFriction(this.friction);
        scroller.fling(0, this.targetOffset, 0, velocity, 0, 0x7fffffff, 0, 0x7fffffff);
        flingMode = 0;
        this.listView.postOnAnimationCompat(this);
    }


    final void scheduleVelocityCheck() {
        listView.postDelayed(velocityCheck, 40L);
    }

    public void run() {
        // Any touch mode other than 3, 4 and 6 means the fling was cancelled, so everything is
        // reset.
        switch (listView.getTouchMode()) {
            default:
                stopFling();
                return;

            case 3:
                // Mode 3 with a finished scroller returns without reposting, which ends the frame
                // loop without calling stopFling.
                if (scroller.isFinished()) {
                    return;
                }
                // still scrolling: continue as a fling

            case 4:
                if (listView.isDataChanged()) {
                    listView.layoutChildren();
                }
                if ((listView.getCount() == 0) || (listView.getChildCount() == 0)) {
                    stopFling();
                    return;
                }
                OverScroller oldscroller = scroller;
                boolean more = oldscroller.computeScrollOffset();
                int y = oldscroller.getCurrY();
                // Content move for this frame: e.g. targetOffset 1000 and current Y 940 gives
                // delta 60.
                int delta = targetOffset - y;


                if (delta > 0) {
                    listView.motionPosition = listView.getFirstVisiblePosition();
                    View oldSel2 = listView.getChildAt(0);
                    listView.motionViewTop = oldSel2.getTop();
                } else {
                    int lastIndex = listView.getChildCount() - 1;
                    listView.motionPosition = listView.getFirstVisiblePosition() + lastIndex;
                    View oldSel2 = listView.getChildAt(lastIndex);
                    listView.motionViewTop = oldSel2.getTop();
                }




                // One frame moves at most 80% of the inner height less one: height 1000 with 20
                // padding on each side gives (int)(0.8*959)=767, so delta 900 is clamped to 767.
                int limit = (int)(0.8F * (this.listView.getHeight() - this.listView.getPaddingBottom()
                        - this.listView.getPaddingTop() - 1));
                int scrollDelta = Math.min(Math.max(delta, -limit), limit);
                View motion = this.listView.getChildAt(listView.motionPosition -
                        this.listView.getFirstVisiblePosition());
                if (motion != null) {
                    int movePos = motion.getTop();
                }

                // A true result with a nonzero move is treated as the list reaching an edge.
                boolean tracked = this.listView.trackMotionScroll(scrollDelta, scrollDelta);
                boolean atEnd = tracked && scrollDelta != 0;


                if (atEnd) {
                    if (!more) {
                        stopFling();
                        return;
                    } else {
                        this.scroller.notifyVerticalEdgeReached(this.listView.getScrollY(), 0, this.listView.getHeight());
                        int overshoot = -this.listView.applyFriction(scrollDelta);
                        if (overshoot != 0) {
                            this.listView.setScrollYReflective(overshoot + this.listView.getScrollY());
                        }



                        // Only a mode-4 fling becomes an overfling; in mode 3 this frame neither
                        // reposts nor stops.
                        if (this.listView.getTouchMode() == 4) {
                            this.scroller.abortAnimation();
                            this.listView.removeCallbacks(this);
                            // Bounds the overfling to 45% of the view height either way; height
                            // 1000 gives ±450.
                            int maxY = (int)(0.45F * this.listView.getHeight());
                            int v = (int)this.scroller.getCurrVelocity();
                            if (Math.abs(v) == 0) {
                                v = v < 0 ?
                                        -listView.maxOverscrollDuration :
                                        listView.maxOverscrollDuration;
                            }
                            Log.i(this.listView.logTag, "atEnd startAtFlingToOverFling start v:" +
                                    v);
                            v = v < 0 ?
                                    Math.max(v, -this.listView.maxOverscrollVelocity) :
                                    Math.min(v, this.listView.maxOverscrollVelocity);
                            // Sets v's sign to the side of zero the offset is on, so the overfling
                            // keeps moving away from the edge; e.g. offset -30 with v 2500 gives
                            // -2500.
                            v = this.listView.getScrollY() < 0 ? 0 - Math.abs(v) : Math.abs(v);
                            Log.i(this.listView.logTag, (((("atEnd startAtFlingToOverFling startY:" +
                                    this.listView.getScrollY()) + ",v:" + v) + ",maxY:" +
                                    maxY) + ""));
                            this.listView.setScrollerInterpolator(this.scroller, null);
                            // Friction 1.0 is used only to compute a landing point within ±maxY;
                            // startScroll then replays that distance over 160 ms with a
                            // decelerating curve.
                            this.scroller.setFriction(1.0F);
                            this.scroller.fling(0, this.listView.getScrollY(), 0, v, 0, 0, -Math.abs(maxY), Math.abs(maxY));
                            this.scroller.setFriction(this.friction);
                            int delt = this.scroller.getFinalY() - this.listView.getScrollY();
                            this.listView.setScrollerInterpolator(this.scroller, new DecelerateInterpolator(1.0F));
                            this.scroller.startScroll(0, this.listView.getScrollY(), 0, delt, 160);
                            Log.i(this.listView.logTag, (((("atEnd startAtFlingToOverFling calulate v:" +
                                    v) + ",getScrollY:" + this.listView.getScrollY()) +
                                    ",getFinalY:" + this.scroller.getFinalY()) + ",delt:" +
                                    (this.scroller.getFinalY() - this.listView.getScrollY())));
                            Log.i(this.listView.logTag, "atEnd startAtFlingToOverFling afterset finay:" +
                                    this.scroller.getFinalY());
                            // flingMode 1 makes case 6 skip the zero-crossing handoff and always
                            // try a springback when the scroller finishes.
                            flingMode = 1;
                            this.listView.setTouchMode(6);
                            this.listView.postOnAnimationCompat(this);
                        }
                        Log.i(this.listView.logTag, "atEnd fling to overfling");
                    }
                } else if (more) {
                    if (tracked) {
                        listView.invalidate();
                    }
                    targetOffset = y;
                    this.listView.postOnAnimationCompat(this);
                } else {
                    stopFling();
                }
                break;

            case 6:
                OverScroller overScroller = scroller;
                if (overScroller.computeScrollOffset()) {
                    int oldX = listView.getScrollY();
                    int newX = overScroller.getCurrY();
                    int deltaY = newX - oldX;
                    Log.i(listView.logTag, (("atEnd  in run overfling scrollY:" + oldX) +
                            ",currY:" + newX) + ",deltaY:" + deltaY);
                    int maxScroll = (int)(1.1F * listView.getHeight());
                    // From 110% of the view height upward, the frame's new position is not
                    // applied, but the loop keeps reposting.
                    if (listView.getScrollY() >= maxScroll) {
                        Log.i(listView.logTag, "atEnd  in run overfling getScrollY is too large,we ingnore it:" +
                                listView.getScrollY());
                        listView.postOnAnimationCompat(this);
                        return;
                    }


                    boolean crossDown = (oldX <= 0) && (newX > 0);
                    boolean crossUp = (oldX >= 0) && (newX < 0);
                    Log.i(listView.logTag, ("atEnd in run overfling crossDown:" +
                            crossDown) + ",crossUp:" + crossUp);
                    // A flingMode 2 run that crosses zero faster than minFlingVelocity resets the
                    // offset to 0 and continues as a content fling in mode 4 with the scroller's
                    // current velocity.
                    if (((flingMode == 2) && (crossDown || crossUp))) {
                        int v = (int)scroller.getCurrVelocity();
                        Log.i(listView.logTag, (("atEnd \u51cf\u5c0foverfling\u7684\u8fc7\u7a0b\u4e2dcrossDown\u6216crossUp\u4e3a\u771f, current v:" +
                                v) + ",newScroll:" + newX));

                        if (Math.abs(v) > listView.minFlingVelocity) {
                            scroller.abortAnimation();
                            listView.setScrollYReflective(0);
                            startEdgeFling(v);
                            listView.setTouchMode(4);
                            listView.invalidate();
                            return;
                        }
                    }
                    Log.i(listView.logTag, "atEnd newScroll:" + newX);
                    if ((flingMode == 1)) {
                        int distanceToEdge = Math.abs(newX);
                    }
                    listView.setScrollYReflective(newX);
                    listView.invalidate();
                    listView.postOnAnimationCompat(this);
                } else {
                    // When the scroller is done, a run with flingMode 0 or 2 that already sits at
                    // 0 just ends; otherwise a springback is tried, and the fling stops if the
                    // touch mode allows none.
                    if ((flingMode != 1) && (listView.getScrollY() == 0)) {
                        stopFling();
                        Log.i(listView.logTag, "atEnd this overfling end");
                        listView.invalidate();
                    } else if (!startSpringback()) {
                        stopFling();
                        Log.i(listView.logTag, "atEnd this overfling end");
                        listView.invalidate();
                    }
                    return;
                }
                break;
        }
    }
}
