package com.qihoo360.transfer.ui.view;

final class TransferFinishedAdapterListener
    implements TransferFinishedItemListener
{

    TransferFinishedAdapterListener(TransferFinishedListAdapter transferfinishedlistadapter)
    {
        super();
        adapter = transferfinishedlistadapter;
    }

    public void onItemSelected(XUITransferFinishedItem xuitransferfinisheditem)
    {
        if(adapter.listView.listener != null)
            adapter.listView.listener.onItemChecked(xuitransferfinisheditem);
    }

    final TransferFinishedListAdapter adapter;
}
