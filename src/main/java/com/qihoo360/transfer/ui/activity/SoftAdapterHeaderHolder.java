/*
 * Holds references to a header row's views, including the group edit panel and its select-all,
 * delete-all and cancel controls, alongside the owning adapter.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.SoftAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SoftAdapterHeaderHolder {

    final SoftAdapter adapter;

    SoftAdapterHeaderHolder(SoftAdapter adapter) {
        this.adapter = adapter;
    }

    public TextView tvTitle;
    public TextView tvRight;
    public RelativeLayout rlContent;
    /**
     * The header listeners read this holder from a clicked view's tag and pass it to
     * setEditViewVisible.
     */
    public RelativeLayout rl_group_edit;
    public TextView tv_group_selelct_all;
    public TextView tv_group_del_all;
    public TextView tv_group_cancel;

}
