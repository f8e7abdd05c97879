/*
 * Handles a group header's delete-all click by removing that group's selected items through the
 * adapter, then clearing selection in the same group and redrawing the list.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.SoftAdapter;
import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.GroupAppInfo;
import android.view.View;

/**
 * 标题Item删除所有选中应用需要触发的listener
 */
class SoftAdapterGroupDeleteAllListener implements View.OnClickListener {
    final SoftAdapter adapter;
    final GroupAppInfo groupAppInfo;
    SoftAdapterGroupDeleteAllListener(SoftAdapter adapter, GroupAppInfo item) {
        this.adapter = adapter;
        groupAppInfo = item;
    }

    @Override
    public void onClick(View view) {
        adapter.deleteAllSelectedItem(groupAppInfo.groupIndex);
        // Deselection follows deletion so the group's remaining items end up unselected, and
        // notifyDataSetChanged comes last so one redraw shows both changes.
        adapter.setAllItemSelect(false, groupAppInfo.groupIndex);
        adapter.notifyDataSetChanged();
    }

}
