/*
 * Callback through which a contact item reports that it was selected.
 */
package com.qihoo360.transfer.ui.view;

public interface ContactItemListener
{

    public abstract void onItemSelected(XUIMoreRestoryContactItem item);
}
