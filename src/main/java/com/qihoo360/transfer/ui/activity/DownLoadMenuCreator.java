/*
 * Builds the swipe menu for each row in the download center. The menu has a single delete item
 * with a solid colored background, the delete icon, and a width taken from the activity's
 * getMenuWidth.
 */
package com.qihoo360.transfer.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.os360.dotstub.views.listview.SwipeMenu;
import com.os360.dotstub.views.listview.SwipeMenuCreator;
import com.os360.dotstub.views.listview.SwipeMenuItem;

import com.qihoo360.transfer.R;

final class DownLoadMenuCreator implements SwipeMenuCreator {

    final DownLoadCenterAcitivity activity;

    DownLoadMenuCreator(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                 0x3F, 0x25)));
        // set item width
        deleteItem.setWidth(DownLoadCenterAcitivity.getMenuWidth(activity));
        // set a icon
        deleteItem.setIcon(R.drawable.ic_delete);
        // add to menu
        menu.addMenuItem(deleteItem);
    }
}
