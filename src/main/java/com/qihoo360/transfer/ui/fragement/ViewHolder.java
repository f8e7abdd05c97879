/*
 * Caches the views of one four-slot grid row. For each slot it holds the thumbnail, the check icon
 * and the check background, and both of the last two toggle that image's selection.
 * ImageListViewAdapter.getView builds it once and reuses it for recycled rows.
 */
package com.qihoo360.transfer.ui.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ViewHolder {
    LinearLayout listview_item_layout;
    ImageView listview_item_image1;
    View listview_item_image_check_bg1;
    ImageView listview_item_image_check1;
    ImageView listview_item_image2;
    View listview_item_image_check_bg2;
    ImageView listview_item_image_check2;
    ImageView listview_item_image4;
    View listview_item_image_check_bg4;
    ImageView listview_item_image_check4;
    ImageView listview_item_image3;
    View listview_item_image_check_bg3;
    ImageView listview_item_image_check3;
}
