/*
 * Click listener for a finished-transfer item view. A click hands the item to that item's listener
 * and does nothing when none is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

final class TransferFinishedItemClickListener
    implements android.view.View.OnClickListener
{

    TransferFinishedItemClickListener(XUITransferFinishedItem finishedItem)
    {
        super();
        item = finishedItem;
    }

    public void onClick(View view)
    {
        if(item.listener != null)
            item.listener.onItemSelected(item);
    }

    final XUITransferFinishedItem item;
}
