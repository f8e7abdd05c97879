/*
 * Result carried by LoadHandler message code 2: a drawable, its list position and a callback.
 */
package com.qihoo360.transfer.ui.image;

import android.graphics.drawable.Drawable;

public final class ImageResult {
    
    public Drawable drawable;
    
    public int position;
    
    public ImageCallback callback;
}
