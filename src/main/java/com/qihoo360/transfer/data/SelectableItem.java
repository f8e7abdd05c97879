package com.qihoo360.transfer.data;

/**
 * Path, size and a selection flag that can be read and changed.
 */
public interface SelectableItem {
    public String getPath();
    public boolean isSelected();
    public void setSelected(boolean isSelected);
    public long getSize();
}
