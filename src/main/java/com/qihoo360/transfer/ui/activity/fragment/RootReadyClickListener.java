/*
 * Click handler for the root prompt row. Each click asks the fragment's root checker for root. The
 * first click also registers a local receiver for the ROOTREADY broadcast, which later updates the
 * row.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

final class RootReadyClickListener implements View.OnClickListener {
    final AppFragment fragment;
    private final LinearLayout layout;


    RootReadyClickListener(AppFragment fragment, LinearLayout layout) {
        super();
        this.fragment = fragment;
        this.layout = layout;
    }

    public final void onClick(View view) {
        this.fragment.rootChecker.requestRoot();
        // The null check keeps repeated clicks from registering a second receiver.
        if (this.fragment.receiver == null) {
            this.fragment.receiver = new RootReadyReceiver(this, this.layout);
            LocalBroadcastManager.getInstance(this.fragment.getActivity()).registerReceiver(this.fragment.receiver, new IntentFilter("com.qihoo360.transfer.ROOTREADY"));
        }
    }
}
