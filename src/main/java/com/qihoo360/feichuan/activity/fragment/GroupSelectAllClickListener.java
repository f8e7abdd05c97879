/*
 * Selects or clears every image of the header row's album, using the button's own label as the
 * current state. It then refreshes the fragment's select-all state and both lists.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import java.util.List;

class GroupSelectAllClickListener implements View.OnClickListener {
    final ImageFragment.ImageListViewAdapter adapter;
    final ImageFragment.ImageListData data;

    GroupSelectAllClickListener(ImageFragment.ImageListViewAdapter adapter2, ImageFragment.ImageListData imageListData) {
        this.adapter = adapter2;
        this.data = imageListData;
    }

    @Override
    public void onClick(View v) {
        boolean all = false;
        TextView selectAllText = (TextView) v;
        // mselectAll is the label getView shows for a fully selected album, so reading it means
        // clear all. Any other label means select all, and the label switches to mselectAll.
        if (selectAllText.getText().equals(adapter.fragment.getString(R.string.mselectAll))) {
            selectAllText.setText(adapter.fragment.getString(android.R.string.selectAll));
        } else {
            selectAllText.setText(adapter.fragment.getString(R.string.mselectAll));
            all = true;
        }
        List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(data.groupName);
        for (ImageInfo image : imageList) {
            image.selected = all;
        }
        adapter.fragment.listenSelectItem();
        adapter.fragment.updateAllListView();
    }
}
