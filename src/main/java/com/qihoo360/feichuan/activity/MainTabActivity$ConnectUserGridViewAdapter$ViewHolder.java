package com.qihoo360.feichuan.activity;

import android.widget.ImageView;

import com.github.lzyzsd.circleprogress.DonutProgress;

class MainTabActivity$ConnectUserGridViewAdapter$ViewHolder {
    final MainTabActivity$ConnectUserGridViewAdapter adapter;
    DonutProgress donutProgress;
    ImageView group_owner;
    ImageView image;

    MainTabActivity$ConnectUserGridViewAdapter$ViewHolder(MainTabActivity$ConnectUserGridViewAdapter adapter) {
        this.adapter = adapter;
    }
}
