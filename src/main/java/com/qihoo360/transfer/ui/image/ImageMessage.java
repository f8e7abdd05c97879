/*
 * A queued icon request and its reply: ImageLoader fills position, name and callback, and the
 * worker adds the drawable.
 */
package com.qihoo360.transfer.ui.image;

import android.graphics.drawable.Drawable;

public final class ImageMessage {
    
    public Drawable drawable;
    
    public int position;
    
    public String name;
    
    public ImageLoadCallback callback;
}
