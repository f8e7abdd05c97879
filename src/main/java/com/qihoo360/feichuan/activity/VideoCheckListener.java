/*
 * Toggles a row's checkbox: it flips the view's selected state, copies that state into the record
 * at the position held in the view's tag, and then recounts the selection through checkSelected.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;

import com.qihoo360.feichuan.model.History_FileInfo;

class VideoCheckListener implements View.OnClickListener {
    final recv_videoListAdapter adapter;

    VideoCheckListener(recv_videoListAdapter vlAdapter) {
        adapter = vlAdapter;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        int pos = (int) v.getTag();
        History_FileInfo fInfo = adapter.activity.fileInfos.get(pos);
        fInfo.selected = v.isSelected();
        adapter.activity.checkSelected();
    }
}
