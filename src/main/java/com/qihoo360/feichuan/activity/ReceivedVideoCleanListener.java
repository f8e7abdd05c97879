/*
 * Enters edit mode on the received-videos screen: editMode is set before the adapter refresh so
 * that rows redraw with checkboxes in place of play buttons, then the toolbar and delete bar
 * appear and the counter is blanked.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;
import android.widget.TextView;

class ReceivedVideoCleanListener implements View.OnClickListener {
    final ReceivedVideoActivity activity;

    ReceivedVideoCleanListener(ReceivedVideoActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        TextView select = (TextView) view;
        activity.recv_video_tool.setVisibility(View.VISIBLE);
        activity.editMode = true;
        activity.adapter.notifyDataSetChanged();
        activity.recv_video_tool.setVisibility(View.VISIBLE);
        activity.recv_video_delete_bar.setVisibility(View.VISIBLE);
        activity.cleanNumAction.setText("");
    }
}
