/*
 * Handles the tap that asks for more recommended apps. Unless the activity's changeItems list
 * holds exactly four entries, it asks the activity for the entries near the id of the fourth shown
 * recommendation. When exactly four come back, it puts them in recommendList and refreshes the
 * adapter.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.change.ChangeItem;

import java.util.ArrayList;

final class AddMoreClickListener implements android.view.View.OnClickListener {
    final ReceiveSoftActivity activity;
    private final AppListAdapter adapter;

    AddMoreClickListener(ReceiveSoftActivity activity, AppListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // With exactly four entries in changeItems, the no_more_app toast is shown and
        // recommendList is left as it is.
        if (activity.changeItems.size() == 4) {
            Toast.makeText(activity,
                           activity.getString(R.string.no_more_app),
                           Toast.LENGTH_SHORT).show();
            return;
        }
        // recommendList.get(3) needs at least four entries in recommendList; with fewer it throws
        // IndexOutOfBoundsException.
        final ArrayList<ChangeItem> showItems = activity.getNearbyItems(activity.recommendList.get(3).id);

        // A null result, or one without exactly four items, leaves the list unchanged and shows no
        // message.
        if (showItems != null && showItems.size() == 4) {
            if (showItems != null && showItems.size() >= 4) {
                activity.recommendList = showItems;
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity,
                               activity.getString(R.string.no_more_app),
                               Toast.LENGTH_SHORT).show();
                return;
            }
        }

    }
}
