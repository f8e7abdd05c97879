/*
 * Holds references to one application row's views together with the owning adapter, letting
 * rendering code update the row's title, icon, action button, speed, progress bar and check mark.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity.SoftAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class SoftAdapterItemHolder {

    final SoftAdapter adapter;

    SoftAdapterItemHolder(SoftAdapter adapter) {
        this.adapter = adapter;
    }

    public TextView tvAppTitle;
    public TextView tvAppContent;
    public int position;
    public ImageView imgAppIcon;
    public Button btnAppOpt;
    public TextView tvAd;
    public TextView tvSpeed;
    public ProgressBar pb_bottom;
    public ImageView checkBox;
}
