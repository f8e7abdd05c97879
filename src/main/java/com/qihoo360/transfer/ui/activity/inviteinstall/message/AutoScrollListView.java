/*
 * A ListView that brings a requested position into view on the next layout pass rather than right
 * away. autoScrollToPosition stores the target and requests layout. layoutChildren then uses the
 * target after the normal layout and clears it. For a smooth scroll to a row outside the visible
 * range, it first jumps close to the target, so the animation covers at most about two screenfuls.
 * It then smooth-scrolls through reflection, and falls back to setSelection.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import java.lang.reflect.Method;

public class AutoScrollListView extends ListView {

    /** Position to bring into view on the next layout pass, or -1 for none. */
    private int pendingScrollPosition = -1;
    /**
     * Chooses between an instant jump with setSelectionFromTop and the two-step smooth scroll in
     * layoutChildren; autoScrollToPosition sets it to true.
     */
    private boolean useSmoothScroll;

    public AutoScrollListView(Context context) {
        super(context);
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Brings the position into view with a smooth scroll on the next layout pass.
     */
    public void autoScrollToPosition(int position) {
        pendingScrollPosition = position;
        useSmoothScroll = true;
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (pendingScrollPosition != -1) {
            int pos = pendingScrollPosition;
            // Cleared before scrolling so that later layout passes do not scroll to the same
            // target again.
            pendingScrollPosition = -1;
            // One is added so the top visible row counts as out of view, and a target sitting
            // there still triggers a scroll.
            int firstVisiblePos = (getFirstVisiblePosition() + 1);
            int lastVisiblePos = getLastVisiblePosition();
            if (pos < firstVisiblePos || pos > lastVisiblePos) {
                int visibleHeight = getHeight();
                // In jump mode the target lands a third of the view height below the top, e.g. 300
                // px for a 900 px tall list.
                int scrollPos = (int) (visibleHeight * 0.33f);
                if (!useSmoothScroll) {
                    setSelectionFromTop(pos, scrollPos);
                    super.layoutChildren();
                } else {
                    if (pos < firstVisiblePos) {
                        // Example: visible rows 10..15 (first becomes 11) and target 2 give
                        // closePos = 2 + (15 - 11) * 2 = 10, which is below 11, so the list jumps
                        // to row 10 and animates only from there.
                        int closePos = pos + (lastVisiblePos - firstVisiblePos) * 2;
                        if (closePos >= getCount()) {
                            closePos = getCount() - 1;
                        }
                        if (closePos < firstVisiblePos) {
                            setSelection(closePos);
                            super.layoutChildren();
                        }
                    } else {
                        // Example: adjusted range 11..15 and target 40 give closePos = 40 - 8 =
                        // 32, which is past 15, so the list jumps to 32 before animating.
                        int closePos = pos - (lastVisiblePos - firstVisiblePos) * 2;
                        if (closePos < 0) {
                            closePos = 0;
                        }
                        if (closePos > lastVisiblePos) {
                            setSelection(closePos);
                            super.layoutChildren();
                        }
                    }
                    scrollToPositionCompat(pos);
                }
            }

        }
    }

    protected final void scrollToPositionCompat(int pos) {
        try {
            // Build.VERSION.SDK is a string; a value that does not parse throws, and the catch
            // below falls back to setSelection.
            int api = Integer.parseInt(Build.VERSION.SDK);
            if (api > 3) {
                // smoothScrollToPosition(int) takes a primitive int parameter
                Method smoothScrollToPosition = getClass().getMethod("smoothScrollToPosition", int.class);
                smoothScrollToPosition.invoke(this, pos);
            } else {
                setSelection(pos);
            }
        } catch (Exception ex) {
            setSelection(pos);
            ex.printStackTrace();
        }
    }

}
