/*
 * Deletes the selected received videos and then leaves edit mode. For each selected record, the
 * file is removed from disk if it exists and its md5 is collected. The records are then dropped
 * from the in-memory list, the database rows are deleted by md5 and the shared history is reloaded
 * from the database.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ReceivedVideoDeleteListener implements View.OnClickListener {

    final ReceivedVideoActivity activity;

    ReceivedVideoDeleteListener(ReceivedVideoActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        List<String> toRemove = new ArrayList<String>();
        List<History_FileInfo> toRemoveFileInfos = new ArrayList<History_FileInfo>();
        for (History_FileInfo fInfo : activity.fileInfos) {
            if (fInfo.selected) {
                File file = new File(fInfo.savePath);
                if (file.exists()) {
                    file.delete();
                }
                toRemove.add(fInfo.md5);
                toRemoveFileInfos.add(fInfo);
            }
        }
        // With nothing selected, the list and the database stay untouched, but edit mode is still
        // closed below.
        if (toRemove.size() > 0) {
            // Must happen before notifyDataSetChanged, because the adapter indexes rows into this
            // list.
            activity.fileInfos.removeAll(toRemoveFileInfos);
            DataCenter.getInstance().getDbOperator().deleteFileByMd5s(toRemove);
            DataCenter.getInstance().refreshAllHistoryItemFromDB();
            // Once the list is empty, the no-data view appears and the clean action is hidden, so
            // edit mode cannot be entered again.
            if (activity.fileInfos.isEmpty()) {
                activity.nodata.setVisibility(View.VISIBLE);
                activity.cleanAction.setVisibility(View.GONE);
            }
        }

        activity.editMode = false;
        activity.cleanAction.setText(activity.getString(R.string.transfer_select_delete));
        activity.recv_video_delete_bar.setVisibility(View.GONE);
        activity.recv_video_tool.setVisibility(View.GONE);
        activity.adapter.notifyDataSetChanged();
    }
}
