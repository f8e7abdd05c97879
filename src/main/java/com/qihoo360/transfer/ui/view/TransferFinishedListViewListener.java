/*
 * Selection listener held by the finished-transfer list view itself. A selected item goes to the
 * view's listener as a check, and is skipped when that listener is null.
 */
package com.qihoo360.transfer.ui.view;

final class TransferFinishedListViewListener
    implements TransferFinishedItemListener
{

    TransferFinishedListViewListener(XUITransferFinishedListView finishedListView)
    {
        super();
        listView = finishedListView;
    }

    public void onItemSelected(XUITransferFinishedItem item)
    {
        if(listView.listener != null)
            listView.listener.onItemChecked(item);
    }

    final XUITransferFinishedListView listView;
}
