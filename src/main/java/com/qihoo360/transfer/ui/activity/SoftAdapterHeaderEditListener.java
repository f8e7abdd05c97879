/*
 * Handles a click on a header's right-hand control in one of two ways. With empty right text it
 * shows the header's edit controls, sets edit mode and redraws; otherwise it opens
 * PreDownLoadActiviry and finishes the current activity.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.SoftAdapter;
import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.HeaderInfo;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * 标题Item编辑listener
 */
class SoftAdapterHeaderEditListener implements View.OnClickListener {
    final SoftAdapter adapter;
    final HeaderInfo headerInfo;

    SoftAdapterHeaderEditListener(SoftAdapter adapter, HeaderInfo item) {
        this.adapter = adapter;
        headerInfo = item;
    }

    @Override
    public void onClick(View view) {

        // TextUtils.isEmpty treats null and an empty string alike, so either one selects the
        // edit-mode branch.
        if (TextUtils.isEmpty(headerInfo.rightText)) {
            if (view.getTag() instanceof SoftAdapterHeaderHolder) {
                adapter.setEditViewVisible((SoftAdapterHeaderHolder) view.getTag(), true);
                headerInfo.isEditMode = true;
                adapter.notifyDataSetChanged();
            }
        } else {
            Intent i = new Intent();
            i.setClass(adapter.activity, PreDownLoadActiviry.class);
            adapter.activity.startActivity(i);
            // Finishing right after startActivity removes the current screen from the back stack,
            // so Back does not return to it.
            adapter.activity.finish();
        }

    }
}
