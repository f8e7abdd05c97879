/*
 * Click listener for a contact item view. A click hands the item to that item's clickListener and
 * does nothing when none is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

final class ContactItemClickListener
    implements android.view.View.OnClickListener
{

    ContactItemClickListener(XUIMoreRestoryContactItem contactItem)
    {
        super();
        item = contactItem;
    }

    public void onClick(View view)
    {
        if(item.clickListener != null)
            item.clickListener.onItemSelected(item);
    }

    final XUIMoreRestoryContactItem item;
}
