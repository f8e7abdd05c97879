/*
 * Toggles the selection of one whole album when its select icon is tapped. It writes the new state
 * into the album entry and into every image of that album in DataCenter's shared map, then asks
 * the fragment to recompute the select-all state.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.view.View;

import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import java.util.List;

class AlbumSelectClickListener implements View.OnClickListener {
    final ImageFragment.AlbumListAdapter adapter;
    final ImageFragment.AlbumHolder finalHolder;

    AlbumSelectClickListener(ImageFragment.AlbumListAdapter adapter, ImageFragment.AlbumHolder albumHolder) {
        this.adapter = adapter;
        this.finalHolder = albumHolder;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag that AlbumListAdapter.getView sets on the select icon at
        // each bind, so a recycled row reports the album it currently shows.
        int position = (int) v.getTag();
        // The new state is the inverse of the view's state before the toggle, and v.setSelected
        // runs last so that the image loop reads the same old state.
        adapter.albumList.get(position).selected = !v.isSelected();
        if (adapter.albumList.get(position).selected) {
            int xy[] = new int[2];
            finalHolder.icon.getLocationInWindow(xy);
            if (adapter.mShareContentItemClickedListener != null) {
                // Only when the album becomes selected, the cover's window position, size and
                // drawable go to the activity's listener.
                adapter.mShareContentItemClickedListener.onItemClicked(xy[0], xy[1], finalHolder.icon.getWidth(), finalHolder.icon.getHeight(), finalHolder.icon.getDrawable());
            }
        }

        List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(adapter.albumList.get(position).disPlayName);
        for (ImageInfo imageInfo : imageList) {
            imageInfo.selected = !v.isSelected();
        }

        v.setSelected(!v.isSelected());
        adapter.fragment.listenSelectItem();
    }
}
