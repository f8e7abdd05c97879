/*
 * Contract for one animation step applied to a GestureImageView.
 */
package com.qihoo360.feichuan.activity.view.polites;

public interface Animation {
    public boolean update(GestureImageView view, long now);
}
