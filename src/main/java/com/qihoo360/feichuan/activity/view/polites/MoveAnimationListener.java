/*
 * Receives the current coordinates while a move animation runs.
 */
package com.qihoo360.feichuan.activity.view.polites;

public interface MoveAnimationListener {
    public void onMove(float currentX, float currentY);
}
