package com.qihoo360.filebrowser.netdisk.view;

import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.OverScroller;

/**
 * One OverScroller drives both content flings and over-scroll. run() reposts itself each frame and
 * branches on the touch mode: 3 and 4 move list content, 6 moves scrollY past the edge.
 */
class BaseListView$FlingRunnable implements Runnable {
    private static final int FLYWHEEL_TIMEOUT = 40;
    private final Runnable mCheckFlywheel;
    private final float mFriction;
    private int mFlingDirection = 0;
    private int mLastFlingY;
    final OverScroller mScroller;
    final BaseListView listView;

    BaseListView$FlingRunnable(BaseListView listView) {
        this.listView = listView;
        // Friction is 3% below the system default. The over-fling starters change it temporarily
        // and then restore it.
        this.mFriction = ViewConfiguration.getScrollFriction() * 0.97f;
        this.mCheckFlywheel = new BaseListView$FlingRunnable$1(this);
        this.mScroller = new OverScroller(listView.getContext());
        this.mScroller.setFriction(this.mFriction);
    }

    int getFlingDirection() {
        return this.mFlingDirection;
    }

    /**
     * Turns a mode-4 fling that hit an edge into an over-fling. Travel is bounded to 45% of the
     * height, so height 1000 gives ±450.
     */
    void startAtFlingToOverFling() {
        if (this.listView.MyGetTouchMode() == 4) {
            this.mScroller.abortAnimation();
            listView.removeCallbacks(this);
            int percent = (int) (0.45f * ((float) listView.getHeight()));
            int curVelocity = (int) this.mScroller.getCurrVelocity();
            if (Math.abs(curVelocity) == 0) {
                if (curVelocity < 0) {
                    curVelocity = -listView.defaultVelocity;
                } else {
                    curVelocity = listView.defaultVelocity;
                }
            }
            Log.i(listView.TAG, "atEnd startAtFlingToOverFling start v:" + curVelocity);
            if (curVelocity < 0) {
                curVelocity = Math.max(curVelocity, -listView.mMaxFlingVelocity);
            } else {
                curVelocity = Math.min(curVelocity, listView.mMaxFlingVelocity);
            }
            // The direction follows the sign of the current scrollY, not the velocity: a negative
            // scrollY keeps moving negative.
            if (listView.getScrollY() < 0) {
                curVelocity = 0 - Math.abs(curVelocity);
            } else {
                curVelocity = Math.abs(curVelocity);
            }
            Log.i(listView.TAG, "atEnd startAtFlingToOverFling startY:" + listView.getScrollY() + ",v:" + curVelocity + ",maxY:" + percent);
            listView.MysetInterpolator(this.mScroller, null);
            // fling() with friction 1.0 only computes the stopping point. The actual motion is a
            // 160 ms decelerating startScroll to that point.
            this.mScroller.setFriction(1.0f);
            this.mScroller.fling(0, listView.getScrollY(), 0, curVelocity, 0, 0, -Math.abs(percent), Math.abs(percent));
            this.mScroller.setFriction(this.mFriction);
            int delt = this.mScroller.getFinalY() - listView.getScrollY();
            listView.MysetInterpolator(this.mScroller, new DecelerateInterpolator(1.0f));
            this.mScroller.startScroll(0, listView.getScrollY(), 0, delt, 160);
            Log.i(listView.TAG, "atEnd startAtFlingToOverFling calulate v:" + curVelocity + ",getScrollY:" + listView.getScrollY() + ",getFinalY:" + this.mScroller.getFinalY() + ",delt:" + (this.mScroller.getFinalY() - listView.getScrollY()));
            Log.i(listView.TAG, "atEnd startAtFlingToOverFling afterset finay:" + this.mScroller.getFinalY());
            // Direction 1 marks an outward over-fling, and run() springs back once it finishes.
            this.mFlingDirection = 1;
            listView.MySetTouchMode(6);
            listView.postOnAnimationEx(this);
        }
    }

    /**
     * From mode 5, flings with the velocity negated and clamped to mMaxFlingVelocity. If the end
     * stays on scrollY's side of zero (including 0 and 0), it springs back instead. Direction 2
     * lets run() hand back to a content fling when crossing zero.
     */
    void startAtOverScrollToFling(int v) {
        if (this.listView.MyGetTouchMode() == 5) {
            Log.i(listView.TAG, "atEnd startAtOverScrollToFling first springback v:" + v + ",getScrollY:" + listView.getScrollY());
            this.mScroller.abortAnimation();
            listView.removeCallbacks(this);
            if (v < 0) {
                v = Math.max(v, -listView.mMaxFlingVelocity);
            } else {
                v = Math.min(v, listView.mMaxFlingVelocity);
            }
            listView.MysetInterpolator(this.mScroller, null);
            this.mScroller.setFriction(this.mFriction);
            this.mScroller.fling(0, listView.getScrollY(), 0, -v, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            Log.i(listView.TAG, "atEnd startAtOverScrollToFling after calcutate finalY:" + this.mScroller.getFinalY() + ",before getScrollY:" + listView.getScrollY());
            if (Math.signum((float) this.mScroller.getFinalY()) == Math.signum((float) listView.getScrollY())) {
                startSpringbackAtOverFling();
                return;
            }
            this.mFlingDirection = 2;
            listView.MySetTouchMode(6);
            listView.postOnAnimationEx(this);
        }
    }

    /**
     * Returns scrollY to 0 with an overshoot interpolator. Only modes 5 and 6 are accepted; the
     * false return lets callers fall through to endFling.
     */
    boolean startSpringbackAtOverFling() {
        int touchMode = this.listView.MyGetTouchMode();
        if (touchMode != 6 && touchMode != 5) {
            return false;
        }
        this.mScroller.abortAnimation();
        listView.removeCallbacks(this);
        int oldScroll = listView.getScrollY();
        Log.i(listView.TAG, "atEnd startSpringbackAtOverFling kkkk oldScroll:" + listView.getScrollY());
        // This zero-velocity fling is replaced straight away by the startScroll below.
        this.mScroller.fling(0, oldScroll, 0, 0, 0, 0, 1, 1);
        listView.MysetInterpolator(this.mScroller, new OvershootInterpolator(2.0f));
        Log.i(listView.TAG, "atEnd startSpringbackAtOverFling scrolly:" + listView.getScrollY());
        this.mScroller.startScroll(0, oldScroll, 0, -oldScroll, listView.getScrollDuration(listView.getScrollY()));
        Log.i(listView.TAG, "atEnd startSpringbackAtOverFling afterset finay:" + this.mScroller.getFinalY());
        this.mFlingDirection = 2;
        listView.MySetTouchMode(6);
        listView.postOnAnimationEx(this);
        return true;
    }

    /**
     * Content fling, clamped to ±mMaximumVelocity. Y starts at Integer.MAX_VALUE for negative
     * velocity and at 0 otherwise, so travel stays inside [0, MAX_VALUE]. run() only uses
     * differences from mLastFlingY. The touch mode is left to the caller.
     */
    void start(int initialVelocity) {
        Log.i(listView.TAG, "atEnd start v:" + initialVelocity);
        if (initialVelocity < 0) {
            initialVelocity = Math.max(initialVelocity, -listView.mMaximumVelocity);
        } else {
            initialVelocity = Math.min(initialVelocity, listView.mMaximumVelocity);
        }
        listView.MysetInterpolator(this.mScroller, null);
        int initialY = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
        this.mLastFlingY = initialY;
        this.mScroller.setFriction(this.mFriction);
        this.mScroller.fling(0, initialY, 0, initialVelocity, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        this.mFlingDirection = 0;
        listView.postOnAnimationEx(this);
    }

    /**
     * Resets the mode to -1, cancels this runnable and the flywheel check, reports state 0 and
     * stops the scroller. Calling it again has the same effect.
     */
    void endFling() {
        this.listView.MySetTouchMode(-1);
        this.mFlingDirection = 0;
        listView.removeCallbacks(this);
        listView.removeCallbacks(this.mCheckFlywheel);
        listView.MyreportScrollStateChange(0);
        listView.MyclearScrollingCache();
        this.mScroller.abortAnimation();
    }

    /**
     * Only the first check is scheduled here; the check reposts itself.
     */
    void flywheelTouch() {
        listView.postDelayed(this.mCheckFlywheel, 40);
    }

    public void run() {
        View child;
        int delta;
        switch (listView.MyGetTouchMode()) {
            case 3:
                if (this.mScroller.isFinished()) {
                    return;
                }
                // still scrolling: handle like a fling
            case 4:
                // Layout runs first so the children match changed data before the empty check.
                if (listView.MyGetDataChanged()) {
                    listView.layoutChildren();
                }
                if (listView.getCount() == 0 || listView.getChildCount() == 0) {
                    endFling();
                    return;
                }
                OverScroller scroller = this.mScroller;
                boolean more = scroller.computeScrollOffset();
                int y = scroller.getCurrY();
                // A positive delta means y fell: mLastFlingY 500 and y 460 give 40, and the first
                // child becomes the reference. Otherwise the last child does.
                delta = this.mLastFlingY - y;
                if (delta > 0) {
                    listView.mMotionPosition = listView.getFirstVisiblePosition();
                    child = listView.getChildAt(0);
                    listView.mMotionViewOriginalTop = child.getTop();
                } else {
                    int offsetToLast = listView.getChildCount() - 1;
                    listView.mMotionPosition = listView.getFirstVisiblePosition() + offsetToLast;
                    child = listView.getChildAt(offsetToLast);
                    listView.mMotionViewOriginalTop = child.getTop();
                }
                // Each frame's step is capped at 80% of the inner height minus one. Height 1000
                // with no padding gives 0.8 × 999 = 799.
                int overscroll = (int) (0.8f * ((float) ((((listView.getHeight() - listView.getPaddingBottom()) - listView.getPaddingTop()) - 1) * 1)));
                int trackDelta = Math.min(Math.max(delta, -overscroll), overscroll);
                child = listView.getChildAt(listView.mMotionPosition - listView.getFirstVisiblePosition());
                if (child != null) {
                    child.getTop();
                }
                boolean tracked = listView.trackMotionScroll(trackDelta, trackDelta);
                // atEnd requires a true result with a non-zero step. Remaining motion then becomes
                // scrollY through getElasticScrollY before the over-fling starts.
                boolean atEnd = tracked && trackDelta != 0 ? true : false;
                if (atEnd) {
                    if (more) {
                        scroller.notifyVerticalEdgeReached(listView.getScrollY(), 0, listView.getHeight());
                        overscroll = -listView.getElasticScrollY(trackDelta);
                        if (overscroll != 0) {
                            listView.MySetScrollY(overscroll + listView.getScrollY());
                        }
                        startAtFlingToOverFling();
                        Log.i(listView.TAG, "atEnd fling to overfling");
                    }
                    return;
                } else if (more) {
                    if (tracked) {
                        listView.invalidate();
                    }
                    // y is stored so the next frame's delta is relative to this one.
                    this.mLastFlingY = y;
                    listView.postOnAnimationEx(this);
                    return;
                } else {
                    endFling();
                    return;
                }
            case 6:
                OverScroller scroller1 = this.mScroller;
                boolean more1 = scroller1.computeScrollOffset();
                if (more1) {
                    boolean crossUp;
                    boolean crossDown;
                    int oldScroll = listView.getScrollY();
                    int newScroll = scroller1.getCurrY();
                    Log.i(listView.TAG, "atEnd  in run overfling scrollY:" + oldScroll + ",currY:" + newScroll + ",deltaY:" + (newScroll - oldScroll));
                    // Once scrollY is at least 1.1 × height (1100 for height 1000), frames are
                    // skipped but still reposted.
                    if (listView.getScrollY() >= ((int) (((float) listView.getHeight()) * 1.1f))) {
                        Log.i(listView.TAG, "atEnd  in run overfling getScrollY is too large,we ingnore it:" + listView.getScrollY());
                        listView.postOnAnimationEx(this);
                        return;
                    }
                    // Crossing counts a start at exactly 0: crossDown is ≤0 to >0, crossUp is ≥0
                    // to <0.
                    if (oldScroll > 0 || newScroll <= 0) {
                        crossDown = false;
                    } else {
                        crossDown = true;
                    }
                    if (oldScroll < 0 || newScroll >= 0) {
                        crossUp = false;
                    } else {
                        crossUp = true;
                    }
                    Log.i(listView.TAG, "atEnd in run overfling crossDown:" + crossDown + ",crossUp:" + crossUp);
                    // Returning in direction 2 and crossing zero faster than mMinimumVelocity:
                    // scrollY snaps to 0 and the rest continues as a mode-4 content fling.
                    if (this.mFlingDirection == 2 && (crossDown || crossUp)) {
                        overscroll = (int) this.mScroller.getCurrVelocity();
                        Log.i(listView.TAG, "atEnd 减小overfling的过程中crossDown或crossUp为真, current v:" + overscroll + ",newScroll:" + newScroll);
                        if (Math.abs(overscroll) > listView.mMinimumVelocity) {
                            this.mScroller.abortAnimation();
                            listView.MySetScrollY(0);
                            start(overscroll);
                            listView.MySetTouchMode(4);
                            listView.invalidate();
                            return;
                        }
                    }
                    Log.i(listView.TAG, "atEnd newScroll:" + newScroll);
                    listView.MySetScrollY(newScroll);
                    listView.invalidate();
                    listView.postOnAnimationEx(this);
                    return;
                }
                // The scroller is done. An outward over-fling or any leftover scrollY springs
                // back; otherwise, or if springback refuses, the fling ends.
                if (this.mFlingDirection == 1 || listView.getScrollY() != 0) {
                    if (startSpringbackAtOverFling()) {
                        return;
                    }
                }
                endFling();
                Log.i(listView.TAG, "atEnd this overfling end");
                listView.invalidate();
                return;
            default:
                endFling();
                return;
        }
    }
}
