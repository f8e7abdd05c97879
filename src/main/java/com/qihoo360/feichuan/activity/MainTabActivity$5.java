package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.feichuan.engine.DataCenter;

class MainTabActivity$5 implements View.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$5(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (DataCenter.getInstance().currentSelectedFileCount > 0) {
            activity.startActivity(new Intent(activity.getApplicationContext(), ChoosenFileActivity.class));
        }
    }
}
