/*
 * Holds the views of one row in the download center list, along with the row's id and its click
 * listener. applyStyle restyles the row's action button by a numeric type and resolves its text
 * colors through the owning activity's resources.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.transfer.R;

public final class DownloadItemHolder {
    /**
     * Owning activity; the shown code uses it only to resolve color resources.
     */
    final DownLoadCenterAcitivity activity;
    public long itemId;
    public ProgressBar progressBar;
    public TextView statusView;
    public Button actionButton;
    public DownloadClickListener task;
    public View itemView;
    public ImageView iconView;
    public TextView nameView;
    public TextView speedView;
    public TextView sizeView;
    public TextView percentView;

    public DownloadItemHolder(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    /**
     * Type 1 gives the installed background with color c1, type 2 the blue background with c4, and
     * any other value the red background with c4; nothing happens while actionButton is unset.
     */
    public final void applyStyle(int type) {
        if (actionButton != null) {
            if (type == 1) {
                actionButton.setBackgroundResource(R.drawable.appdetail_btn_bg_installed);
                actionButton.setTextColor(activity.getResources()
                        .getColor(R.color.c1));
            } else if (type == 2) {
                actionButton.setBackgroundResource(R.drawable.appdetail_btn_bg_blue);
                actionButton.setTextColor(activity.getResources()
                        .getColor(R.color.c4));
            } else {
                actionButton.setBackgroundResource(R.drawable.appdetail_btn_bg_red);
                actionButton.setTextColor(activity.getResources()
                        .getColor(R.color.c4));
            }
        }
    }
}
