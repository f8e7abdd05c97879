package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.qihoo360.transfer.R;

class TransferActivity$4 implements View.OnClickListener {
    final TransferActivity activity;

    TransferActivity$4(TransferActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // GONE, not INVISIBLE, so the guide layout also stops taking up layout space.
        this.activity.findViewById(R.id.guide_layout).setVisibility(View.GONE);
    }
}
