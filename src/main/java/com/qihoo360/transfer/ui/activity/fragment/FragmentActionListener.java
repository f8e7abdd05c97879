/*
 * Callback contract with a pair of notifications: one for when loading starts and one for when it
 * stops.
 */
package com.qihoo360.transfer.ui.activity.fragment;

public interface FragmentActionListener
{

    public abstract void onStartLoading();

    public abstract void onStopLoading();
}
