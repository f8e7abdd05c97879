/*
 * Selection listener held by the contact list view itself. A selected item is forwarded to the
 * view's itemListener as a check, and is skipped when that listener is null.
 */
package com.qihoo360.transfer.ui.view;

final class ContactListViewListener
    implements ContactItemListener
{

    ContactListViewListener(XUIMoreRestoryContactListView contactListView)
    {
        super();
        listView = contactListView;
    }

    public void onItemSelected(XUIMoreRestoryContactItem item)
    {
        if(listView.itemListener != null)
            listView.itemListener.onItemChecked(item);
    }

    final XUIMoreRestoryContactListView listView;
}
