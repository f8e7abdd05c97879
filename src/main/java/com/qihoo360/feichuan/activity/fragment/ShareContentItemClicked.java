/*
 * Callback that receives a selected item's icon window position, size and drawable.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.graphics.drawable.Drawable;

public interface ShareContentItemClicked {
    void onItemClicked(int x, int y, int w, int h, Drawable drawable);
}
