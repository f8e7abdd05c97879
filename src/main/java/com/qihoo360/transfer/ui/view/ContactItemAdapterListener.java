package com.qihoo360.transfer.ui.view;

/**
 * Relays row clicks to the list view's listener, read at click time. Skipped when null.
 */
final class ContactItemAdapterListener
    implements ContactItemListener
{

    ContactItemAdapterListener(ContactListAdapter contactlistadapter)
    {
        super();
        adapter = contactlistadapter;
    }

    public void onItemSelected(XUIMoreRestoryContactItem xuimorerestorycontactitem)
    {
        if(adapter.listView.itemListener != null)
            adapter.listView.itemListener.onItemChecked(xuimorerestorycontactitem);
    }

    final ContactListAdapter adapter;
}
