/*
 * Callback through which a finished-transfer item reports that it was selected.
 */
package com.qihoo360.transfer.ui.view;

public interface TransferFinishedItemListener
{

    public abstract void onItemSelected(XUITransferFinishedItem item);
}
