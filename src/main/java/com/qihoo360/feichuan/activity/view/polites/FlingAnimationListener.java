/*
 * Callbacks from a fling: offsets for each frame, then a completion signal.
 */
package com.qihoo360.feichuan.activity.view.polites;

public interface FlingAnimationListener {
    public void onMove(float offsetX, float offsetY);

    public void onComplete();
}
