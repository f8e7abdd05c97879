package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.SoftAdapter;
import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.HeaderInfo;
import android.view.View;

/**
 * 标题Item全选的listener
 */
class SoftAdapterHeaderSelectAllListener implements View.OnClickListener {
    final SoftAdapter adapter;
    final HeaderInfo headerInfo;
    SoftAdapterHeaderSelectAllListener(SoftAdapter adapter, HeaderInfo item) {
        this.adapter = adapter;
        headerInfo = item;
    }

    @Override
    public void onClick(View view) {
        // The flag flips on each click, and the call below applies it to every item under this
        // tag.
        headerInfo.editSelectAll = !headerInfo.editSelectAll;
        adapter.setAllItemSelect(headerInfo.editSelectAll, headerInfo.tag);
        adapter.notifyDataSetChanged();
    }

}
