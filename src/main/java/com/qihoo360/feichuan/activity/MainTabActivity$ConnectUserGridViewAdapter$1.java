package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.feichuan.engine.DataCenter;

class MainTabActivity$ConnectUserGridViewAdapter$1 implements View.OnClickListener {
    final MainTabActivity$ConnectUserGridViewAdapter adapter;
    final int position;

    MainTabActivity$ConnectUserGridViewAdapter$1(MainTabActivity$ConnectUserGridViewAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    public void onClick(View v) {
        if (this.position == 0 && DataCenter.getInstance().isGroupOwner) {
            adapter.activity.startActivity(new Intent(adapter.activity, ShowGroupActivity.class));
            adapter.activity.overridePendingTransition(2131034161, 2131034163);
        }
    }
}
