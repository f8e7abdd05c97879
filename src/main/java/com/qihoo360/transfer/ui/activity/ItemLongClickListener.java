/*
 * Long-press handler for the receive list that passes the pressed row's position to the activity's
 * static onItemLongPress.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    ItemLongClickListener(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int index, long id)
    {
        ReceiveSoftActivity.onItemLongPress(activity, index);
        // false reports the long press as not consumed to the AdapterView.
        return false;
    }

    final ReceiveSoftActivity activity;
}
