/*
 * Confirm callback for one SoftListAdapter row. On confirm it takes the item at the stored
 * position and calls the owner's idle or active click handler with that item's matching target.
 */
package com.qihoo360.transfer.ui.view;

final class EraseItemActionListener implements ConfirmCallback
{

    EraseItemActionListener(SoftListAdapter softlistadapter, int position)
    {
        super();
        owner = softlistadapter;
        this.position = position;
    }

    public void onConfirm()
    {
        // The item is looked up when the confirm fires, so the position must still be valid then.
        if(!((SoftItem)owner.owner.items.get(position)).active)
            owner.owner.onIdleItemClick(((SoftItem)owner.owner.items.get(position)).idleTarget);
        else
            owner.owner.onActiveItemClick(((SoftItem)owner.owner.items.get(position)).activeTarget);
    }

    final SoftListAdapter owner;
    private final int position;
}
