/*
 * Leaves edit mode for a header: hides its edit controls, clears the mode flag, deselects every
 * item under the header's tag and redraws the list.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.SoftAdapter;
import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.HeaderInfo;
import android.view.View;

/**
 * 标题Item取消编辑的listener
 */
class SoftAdapterHeaderCancelListener implements View.OnClickListener {
    final SoftAdapter adapter;
    final HeaderInfo headerInfo;

    SoftAdapterHeaderCancelListener(SoftAdapter adapter, HeaderInfo item) {
        this.adapter = adapter;
        headerInfo = item;
    }

    @Override
    public void onClick(View view) {
        // The holder comes from the clicked view's tag; if the tag holds anything else, the click
        // changes nothing at all.
        if (view.getTag() instanceof SoftAdapterHeaderHolder) {
            adapter.setEditViewVisible((SoftAdapterHeaderHolder) view.getTag(), false);
            headerInfo.isEditMode = false;
            adapter.setAllItemSelect(false, headerInfo.tag);
            adapter.notifyDataSetChanged();
        }
    }

}
