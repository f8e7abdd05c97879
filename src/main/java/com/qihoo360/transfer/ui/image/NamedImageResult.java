/*
 * Result carried by LoadHandler message code 3: a drawable, its name and a callback.
 */
package com.qihoo360.transfer.ui.image;

import android.graphics.drawable.Drawable;

public final class NamedImageResult {
    
    public Drawable drawable;
    
    public String name;
    
    public NamedImageCallback callback;
}
