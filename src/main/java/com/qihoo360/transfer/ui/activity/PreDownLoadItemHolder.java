/*
 * Holds one row's views and its DownloadButtonListener for the PreDownLoadActiviry list. Every
 * field except activity starts null and stays null until assigned.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class PreDownLoadItemHolder {
    final PreDownLoadActiviry activity;
    TextView titleText;
    TextView sizeText;
    TextView statusText;
    TextView timeText;
    ProgressBar progressBar;
    Button actionButton;
    ImageView iconImage;
    DownloadButtonListener btnListener;

    PreDownLoadItemHolder(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

}
