/*
 * Tapping an album header row in the image list switches back to the album list. The two list
 * views swap visibility, the mode icons swap selection, and both adapters refresh.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.view.View;

class GroupClickListener implements View.OnClickListener {
    final ImageFragment.ImageListViewAdapter adapter;

    GroupClickListener(ImageFragment.ImageListViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.albumListView.setVisibility(View.VISIBLE);
        adapter.fragment.mImageListView.setVisibility(View.GONE);
        adapter.fragment.showAlbumType.setSelected(true);
        adapter.fragment.showImageType.setSelected(false);

        adapter.fragment.updateAllListView();
    }
}
