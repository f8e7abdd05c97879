/*
 * Adapter that backs a finished-transfer list view with that view's items list: count and items
 * are read straight from it, and an item's id is its position. Each row is a new or recycled
 * XUITransferFinishedItem. The icon, title, subtitle and checked state of the stored item are
 * copied into it. Its selections go through a TransferFinishedAdapterListener to the list view's
 * listener.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class TransferFinishedListAdapter extends BaseAdapter
{

    TransferFinishedListAdapter(XUITransferFinishedListView finishedListView)
    {
        super();
        listView = finishedListView;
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
        XUITransferFinishedItem item = null;
        // A recycled view is cast to a finished-transfer item, so this list must only get rows
        // made by this adapter.
        if(convertView == null)
        {
            convertView = new XUITransferFinishedItem(listView.context);
            item = (XUITransferFinishedItem)convertView;
        } else
        {
            item = (XUITransferFinishedItem)convertView;
            convertView = item;
        }
        if(item != null)
        {
            item.setIcon(((XUITransferFinishedItem)listView.items.get(position)).getIcon());
            item.setTitle(((XUITransferFinishedItem)listView.items.get(position)).getTitle());
            item.setSubtitle(((XUITransferFinishedItem)listView.items.get(position)).getSubtitle());
            // The checked state is copied on every bind, so a reused row shows its new item's
            // state and not the old one's.
            item.setChecked(((XUITransferFinishedItem)listView.items.get(position)).isChecked());
            item.setListener(new TransferFinishedAdapterListener(this));
        }
        return convertView;
    }

    final XUITransferFinishedListView listView;
}
