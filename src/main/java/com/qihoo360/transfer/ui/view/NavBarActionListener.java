/*
 * Callback for the two navigation bar actions: back and action.
 */
package com.qihoo360.transfer.ui.view;

public interface NavBarActionListener
{

    public abstract void onBackClick();

    public abstract void onActionClick();
}
