package com.os360.dotstub.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.os360.dotstub.views.DownloadProgressbarTextView;
import com.os360.dotstub.views.DownloadStateTextView;

/**
 * View holder for one grid cell, kept as the cell view's tag so recycled cells skip findViewById.
 */
class DownloadAppInfoDetailActivity$IntroduceAdapter$GirdTemp {
    DownloadAppInfoDetailActivity$IntroduceAdapter adapter;
    DownloadProgressbarTextView downProgressView;
    DownloadStateTextView downTextView;
    ImageView app_icon;
    TextView app_title;

    DownloadAppInfoDetailActivity$IntroduceAdapter$GirdTemp(
            DownloadAppInfoDetailActivity$IntroduceAdapter adapter){
        this.adapter = adapter;
    }
}
