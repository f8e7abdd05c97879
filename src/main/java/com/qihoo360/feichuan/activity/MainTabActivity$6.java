package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.view.View;

class MainTabActivity$6 implements View.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$6(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), WebShareFileActivity.class);
        intent.putExtra("type", "file");
        activity.startActivity(intent);
    }
}
