/*
 * Selection listener that the contact adapter gives each row it binds. A selection is passed on to
 * the list view's itemListener as a check, and is skipped when that listener is null.
 */
package com.qihoo360.transfer.ui.view;

final class ContactItemAdapterListener
    implements ContactItemListener
{

    ContactItemAdapterListener(ContactListAdapter contactListAdapter)
    {
        super();
        adapter = contactListAdapter;
    }

    public void onItemSelected(XUIMoreRestoryContactItem item)
    {
        if(adapter.listView.itemListener != null)
            adapter.listView.itemListener.onItemChecked(item);
    }

    final ContactListAdapter adapter;
}
