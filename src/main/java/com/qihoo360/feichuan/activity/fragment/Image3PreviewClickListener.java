/*
 * Opens BasePhotoPreviewForSelectedActivity for the third image of a row. The image's index within
 * its album goes into the extras under "position", and the album name under "album".
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo360.feichuan.activity.view.BasePhotoPreviewForSelectedActivity;

class Image3PreviewClickListener implements View.OnClickListener {
    final ImageFragment.ImageListViewAdapter adapter;
    final ImageFragment.ImageListData data;

    Image3PreviewClickListener(ImageFragment.ImageListViewAdapter imageListViewAdapter, ImageFragment.ImageListData imageListData) {
        this.adapter = imageListViewAdapter;
        this.data = imageListData;
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        // imageIndex counts from 0 across the whole album, not within the row. For example, the
        // third image of an album's second image row is 6, and the third image of its first row is
        // 2.
        b.putInt("position", data.imageIndex[2]);
        b.putString("album", data.groupName);
        Intent i = new Intent(adapter.fragment.getActivity(), BasePhotoPreviewForSelectedActivity.class);
        i.putExtras(b);
        i.addFlags(0x10000);
        adapter.fragment.startActivity(i);
    }
}
