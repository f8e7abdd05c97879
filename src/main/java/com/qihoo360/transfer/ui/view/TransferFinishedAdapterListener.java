/*
 * Selection listener that the finished-transfer adapter gives each row it binds. A selected item
 * is forwarded to the list view's listener as a check, and is skipped when that listener is null.
 */
package com.qihoo360.transfer.ui.view;

final class TransferFinishedAdapterListener
    implements TransferFinishedItemListener
{

    TransferFinishedAdapterListener(TransferFinishedListAdapter finishedListAdapter)
    {
        super();
        adapter = finishedListAdapter;
    }

    public void onItemSelected(XUITransferFinishedItem item)
    {
        if(adapter.listView.listener != null)
            adapter.listView.listener.onItemChecked(item);
    }

    final TransferFinishedListAdapter adapter;
}
