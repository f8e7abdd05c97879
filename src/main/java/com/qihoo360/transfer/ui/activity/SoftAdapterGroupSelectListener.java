/*
 * Toggles a group's selected flag on each header click and mirrors the new value onto the clicked
 * view's selected state.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.SoftAdapter;
import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.GroupAppInfo;
import android.view.View;

/**
 * 切换分组选中状态的listener
 */
class SoftAdapterGroupSelectListener implements View.OnClickListener {
    final SoftAdapter adapter;
    final GroupAppInfo groupAppInfo;
    SoftAdapterGroupSelectListener(SoftAdapter adapter, GroupAppInfo item) {
        this.adapter = adapter;
        groupAppInfo = item;
    }

    @Override
    public void onClick(View view) {
        groupAppInfo.isSelected = !groupAppInfo.isSelected;
        // No notifyDataSetChanged call follows here, so only the clicked view itself is updated by
        // this listener.
        view.setSelected(groupAppInfo.isSelected);
    }

}
