/*
 * Toggles select-all on the received-videos list, choosing the branch by comparing the clicked
 * label with the select-all and unselect strings. One branch marks every record and the other
 * clears every record. Each branch then redraws the rows, updates the counter and sets the label
 * to the opposite action.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.model.History_FileInfo;

class ReceivedVideoSelectListener implements View.OnClickListener {
    final ReceivedVideoActivity activity;

    ReceivedVideoSelectListener(ReceivedVideoActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        TextView selectAction = (TextView) view;
        // Relies on checkSelected keeping the label in step with the selection; any other label
        // text makes the click do nothing.
        if (selectAction.getText().equals(activity.getString(android.R.string.selectAll))) {
            for (History_FileInfo fInfo : activity.fileInfos) {
                fInfo.selected = true;
            }
            activity.adapter.notifyDataSetChanged();
            // Updates the counter and this view's label, which is set again afterwards.
            activity.checkSelected();
            selectAction.setText(activity.getString(R.string.transfer_unselect_video));
        } else if (selectAction.getText().equals(activity.getString(R.string.transfer_unselect_video))) {
            for (History_FileInfo fInfo : activity.fileInfos) {
                fInfo.selected = false;
            }
            activity.adapter.notifyDataSetChanged();
            activity.checkSelected();
            selectAction.setText(activity.getString(android.R.string.selectAll));
        }
    }
}
