/*
 * Receives the finished-transfer items that a list reports as checked.
 */
package com.qihoo360.transfer.ui.view;

public interface TransferFinishedItemCallbackListener
{

    public abstract void onItemChecked(XUITransferFinishedItem item);
}
