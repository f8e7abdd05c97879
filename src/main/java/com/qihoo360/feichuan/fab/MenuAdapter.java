package com.qihoo360.feichuan.fab;

import android.view.View;

/**
 * An abstract class that implements the Adapter interface. It can hold the view's id.
 */
public abstract class MenuAdapter implements Adapter {
    /**
     * This method is to get the view's id.
     * 
     * @param position
     * @return
     */
    public int getItemId(int position) {
        // Used both as the item view's id and as the anchor for the item placed above it.
        // Overrides must return distinct ids per position.
        return position;
    }
    /**
     * This method is to get the listener tied to the view.
     * 
     * @param viewId
     * @return
     */
    public View.OnClickListener onMenuItemClick(int viewId) {
        // Default null, so clicking an item only hides the menu.
        return null;
    }
}
