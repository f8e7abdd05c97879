/*
 * Adapter that backs a contact list view with that view's items list: count and items are read
 * straight from it, and an item's id is its position. Each row is a new or recycled
 * XUIMoreRestoryContactItem. The title, summary and tag of the stored item are copied into it, and
 * its clicks go through a ContactItemAdapterListener to the list view's itemListener.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class ContactListAdapter extends BaseAdapter
{

    ContactListAdapter(XUIMoreRestoryContactListView contactListView)
    {
        super();
        listView = contactListView;
    }

    @Override
	public int getCount()
    {
        return listView.items.size();
    }

    @Override
	public Object getItem(int position)
    {
        // The position must lie within the items list, or the list's get throws.
        return listView.items.get(position);
    }

    @Override
	public long getItemId(int position)
    {
        return (long)position;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
        XUIMoreRestoryContactItem item = null;
        // A recycled view is cast to a contact item, so the list must only ever get rows made by
        // this adapter.
        if(convertView == null)
        {
            convertView = new XUIMoreRestoryContactItem(listView.context);
            item = (XUIMoreRestoryContactItem)convertView;
        } else
        {
            item = (XUIMoreRestoryContactItem)convertView;
            convertView = item;
        }
        if(item != null)
        {
            item.setTitle(((XUIMoreRestoryContactItem)listView.items.get(position)).getTitle());
            item.setSummary(((XUIMoreRestoryContactItem)listView.items.get(position)).getSummary());
            item.setTag(((XUIMoreRestoryContactItem)listView.items.get(position)).getTag());
            // A new listener object is made on every bind, including when a row is reused.
            item.setClickListener(new ContactItemAdapterListener(this));
        }
        return convertView;
    }

    final XUIMoreRestoryContactListView listView;
}
