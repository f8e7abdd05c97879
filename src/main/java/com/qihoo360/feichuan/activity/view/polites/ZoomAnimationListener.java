/*
 * Receives the zoom scale and focus point, then a completion signal.
 */
package com.qihoo360.feichuan.activity.view.polites;

public interface ZoomAnimationListener {
    public void onZoom(float scale, float focusX, float focusY);

    public void onComplete();
}
