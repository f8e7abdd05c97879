/*
 * Cancel callback for one SoftListAdapter row. It asks the owner to delete the item at the stored
 * position, looking that item up only when the cancel fires.
 */
package com.qihoo360.transfer.ui.view;

final class EraseItemDeleteListener implements CancelCallback
{

    EraseItemDeleteListener(SoftListAdapter softlistadapter, int position)
    {
        super();
        owner = softlistadapter;
        this.position = position;
    }

    public void onCancel()
    {
        owner.owner.deleteItem((SoftItem)owner.owner.items.get(position));
    }

    final SoftListAdapter owner;
    private final int position;
}
