package com.qihoo360.transfer.ui.view;

/**
 * Relays an item selection to the list view's checked listener. Skipped when that listener is
 * null.
 */
final class TransferFinishedListViewListener
    implements TransferFinishedItemListener
{

    TransferFinishedListViewListener(XUITransferFinishedListView xuitransferfinishedlistview)
    {
        super();
        listView = xuitransferfinishedlistview;
    }

    public void onItemSelected(XUITransferFinishedItem xuitransferfinisheditem)
    {
        if(listView.listener != null)
            listView.listener.onItemChecked(xuitransferfinisheditem);
    }

    final XUITransferFinishedListView listView;
}
