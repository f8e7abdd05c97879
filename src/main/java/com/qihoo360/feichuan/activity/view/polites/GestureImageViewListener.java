/*
 * Listener for a gesture image view's position, scale and touch coordinates.
 */
package com.qihoo360.feichuan.activity.view.polites;

public interface GestureImageViewListener {
    public void onPosition(float x, float y);

    public void onScale(float scale);

    public void onTouch(float x, float y);
}
