package com.qihoo360.transfer.ui.image;

import android.graphics.drawable.Drawable;

/**
 * Callback carried by ImageMessage: told on the UI thread when the icon for key has loaded.
 */
public interface ImageLoadCallback {
    void onIconLoaded(Drawable icon, String key);
}
