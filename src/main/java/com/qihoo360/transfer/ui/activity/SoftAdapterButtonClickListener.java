/*
 * Forwards clicks on a row's Button to the shared SoftAdapter's onBtnClick handler, while clicks
 * on any other kind of view are silently ignored.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.SoftAdapter;
import android.view.View;
import android.widget.Button;

class SoftAdapterButtonClickListener implements View.OnClickListener {
    final SoftAdapter adapter;

    SoftAdapterButtonClickListener(SoftAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof Button) {
            adapter.onBtnClick(view);
        }
    }

}
