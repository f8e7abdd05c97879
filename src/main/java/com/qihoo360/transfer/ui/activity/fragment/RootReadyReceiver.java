/*
 * Switches the root prompt row to its granted state when the ROOTREADY local broadcast arrives. It
 * then refreshes the fragment's adapter2 list and tears itself down.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

final class RootReadyReceiver extends BroadcastReceiver {
    final RootReadyClickListener owner;
    private final LinearLayout layout;


    RootReadyReceiver(RootReadyClickListener owner, LinearLayout layout) {
        super();
        this.owner = owner;
        this.layout = layout;
    }

    public final void onReceive(Context context, Intent intent) {
        // Background, icon, title text and title colour are swapped, and image_watch is hidden, to
        // show that root is granted.
        this.layout.setBackgroundResource(R.drawable.bg_files_list_item);
        ((ImageView)this.layout.findViewById(R.id.icon)).setImageResource(R.drawable.sucess_icon);
        ((TextView)this.layout.findViewById(R.id.title)).setText(TransferApplication.getInstance().getString(R.string.has_root));
        ((TextView)this.layout.findViewById(R.id.title)).setTextColor(Color.WHITE);
        this.layout.findViewById(R.id.image_watch).setVisibility(View.GONE);
        this.owner.fragment.adapter2.notifyDataSetChanged();
        // Unregisters through the fragment's receiver field, which holds this instance; clearing
        // that field afterwards lets a later click register a fresh receiver.
        LocalBroadcastManager.getInstance(this.owner.fragment.activity).unregisterReceiver(this.owner.fragment.receiver);
        this.owner.fragment.receiver = null;
        // Removing the listener stops further clicks from requesting root again.
        this.layout.setOnClickListener(null);
    }
}
