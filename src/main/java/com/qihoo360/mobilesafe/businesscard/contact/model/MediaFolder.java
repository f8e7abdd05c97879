/*
 * Groups image items under one folder entry with a count, path and position, and acts as a
 * MediaEntry whose own size is 0 and path null.
 */
package com.qihoo360.mobilesafe.businesscard.contact.model;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

import java.util.ArrayList;
import java.util.List;

public final class MediaFolder implements MediaEntry {
    private List items;
    private boolean selected;
    
    public long id;
    public int count;
    public String path;
    public int index = 0;
    public boolean hidden = false;
    private int position = 0;
    public boolean checked = false;
    
    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Copies the list, casting each element to ImageItem, so a non-image element throws
     * ClassCastException and a null list throws; count is reset to the copy's size.
     */
    public final void setItems(List list) {
        List copy = new ArrayList();
        for (Object obj: list)
            copy.add((ImageItem) obj);
        items = copy;
        count = items.size();
    }
    
    @Override
    public final void setSelected(boolean flag) {
        selected = flag;
    }
    
    @Override
    public final boolean isSelected() {
        return selected;
    }
    
    /**
     * Creates an empty list on first use but leaves count unchanged.
     */
    public final List getItems() {
        if (items == null)
            items = new ArrayList();
        return items;
    }
    
    @Override
    public final long getSize() {
        return 0;
    }
    
    @Override
    public final String getPath() {
        return null;
    }
}
