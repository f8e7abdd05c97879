/*
 * Receives the contact items that a list reports as checked.
 */
package com.qihoo360.transfer.ui.view;

public interface ContactItemCallbackListener
{

    public abstract void onItemChecked(XUIMoreRestoryContactItem item);
}
