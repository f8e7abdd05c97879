/*
 * Leaves edit mode on the received-videos screen without deleting anything: it hides the toolbar
 * and the delete bar and clears every record's selected flag.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.model.History_FileInfo;

class ReceivedVideoCancelListener implements View.OnClickListener {
    final ReceivedVideoActivity activity;

    ReceivedVideoCancelListener(ReceivedVideoActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.editMode = false;
        activity.recv_video_tool.setVisibility(View.GONE);
        activity.recv_video_delete_bar.setVisibility(View.GONE);
        for (History_FileInfo fInfo : activity.fileInfos) {
            fInfo.selected = false;
        }
        // Runs after the flags are cleared, so the counter goes blank and the label returns to
        // select all before the rows redraw.
        activity.checkSelected();
        activity.adapter.notifyDataSetChanged();
        activity.cleanAction.setText(activity.getString(R.string.transfer_select_delete));
    }
}
