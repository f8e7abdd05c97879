/*
 * Toggles the fourth image of a four-image row when its check icon or check background is tapped,
 * then updates the fragment's select-all state. When the image becomes selected, the thumbnail's
 * window position, size and drawable go to the activity's listener.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.view.View;

class Image4CheckClickListener implements View.OnClickListener {
    final ImageFragment.ImageListViewAdapter adapter;
    final ImageFragment.ImageListData data;
    final ImageFragment.ViewHolder finalHolder;

    Image4CheckClickListener(ImageFragment.ImageListViewAdapter adapter2, ImageFragment.ImageListData imageListData, ImageFragment.ViewHolder viewHolder) {
        this.adapter = adapter2;
        this.data = imageListData;
        this.finalHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The flag is taken from the view's state before the toggle, so the flag and the view end
        // up equal before listenSelectItem reads the flags.
        data.imageInfo[3].selected = v.isSelected() ? false : true;
        v.setSelected(!v.isSelected());
        this.adapter.fragment.listenSelectItem();

        if (v.isSelected()) {
            int xy[] = new int[2];
            finalHolder.listview_item_image4.getLocationInWindow(xy);
            if (adapter.mShareContentItemClickedListener != null) {
                adapter.mShareContentItemClickedListener.onItemClicked(xy[0], xy[1],
                        finalHolder.listview_item_image4.getWidth(), finalHolder.listview_item_image4.getHeight(), finalHolder.listview_item_image4.getDrawable());
            }
        }
    }
}
