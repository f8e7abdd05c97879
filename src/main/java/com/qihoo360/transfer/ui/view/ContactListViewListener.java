package com.qihoo360.transfer.ui.view;

/**
 * Relays an item selection to the list view's checked listener. Skipped when that listener is
 * null.
 */
final class ContactListViewListener
    implements ContactItemListener
{

    ContactListViewListener(XUIMoreRestoryContactListView xuimorerestorycontactlistview)
    {
        super();
        listView = xuimorerestorycontactlistview;
    }

    public void onItemSelected(XUIMoreRestoryContactItem xuimorerestorycontactitem)
    {
        if(listView.itemListener != null)
            listView.itemListener.onItemChecked(xuimorerestorycontactitem);
    }

    final XUIMoreRestoryContactListView listView;
}
