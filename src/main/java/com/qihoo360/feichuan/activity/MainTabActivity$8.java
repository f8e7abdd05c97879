package com.qihoo360.feichuan.activity;

import android.view.View;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.qikulog.Log;

class MainTabActivity$8 implements View.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$8(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Log.i("MainTabActivity", "Start Scan QR");
        DataCenter.getInstance().totalTime = 0;
        activity.goSearchGroupByQR();
    }
}
