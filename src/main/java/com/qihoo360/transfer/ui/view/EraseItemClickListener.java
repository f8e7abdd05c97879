/*
 * Action callback for one SoftListAdapter row that toggles through the owner's itemListener. An
 * inactive item goes to onActivate and an active one to onDeactivate. Nothing happens when no
 * itemListener is set.
 */
package com.qihoo360.transfer.ui.view;

final class EraseItemClickListener implements ActionCallback
{

    EraseItemClickListener(SoftListAdapter softlistadapter, int position)
    {
        super();
        owner = softlistadapter;
        this.position = position;
    }

    public void onAction()
    {
        if(!((SoftItem)owner.owner.items.get(position)).active)
        {
            if(owner.owner.itemListener != null)
                owner.owner.itemListener.onActivate((SoftItem)owner.owner.items.get(position));
        } else
        if(owner.owner.itemListener != null)
        {
            owner.owner.itemListener.onDeactivate((SoftItem)owner.owner.items.get(position));
            // After a deactivation, a status text equal to one string resource is replaced by
            // another; any other text is left as it is.
            if(((SoftItem)owner.owner.items.get(position)).statusText.equals(owner.owner.getResources().getString(0x7f0b0214)))
                ((SoftItem)owner.owner.items.get(position)).statusText = owner.owner.getResources().getString(0x7f0b0213);
        }
    }

    final SoftListAdapter owner;
    private final int position;
}
