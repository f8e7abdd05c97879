/*
 * Handles a row's play button: it reads the row position from the button's tag, which getView
 * refreshes on every bind, and looks up that record. A record flagged isDel shows a short
 * file-deleted toast instead of launching the player.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.model.History_FileInfo;

class VideoPlayListener implements View.OnClickListener {
    final recv_videoListAdapter adapter;

    VideoPlayListener(recv_videoListAdapter vlAdapter) {
        adapter = vlAdapter;
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
        History_FileInfo fInfo = adapter.activity.fileInfos.get(pos);
        if (fInfo.isDel) {
            Toast.makeText(adapter.activity.getApplicationContext(), adapter.activity.getString(R.string.file_delete), Toast.LENGTH_SHORT).show();
        } else {
            adapter.activity.play(fInfo.savePath);
        }
    }
}
