package com.qihoo360.feichuan.activity;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.feichuan.model.UserTotalProgress;

class MainTabActivity$1 extends Handler {
    final MainTabActivity activity;

    MainTabActivity$1(MainTabActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                activity.showSuccessView(true, (UserTotalProgress) msg.obj);
                break;
            case 1003:
                activity.showSuccessView(false, (UserTotalProgress) msg.obj);
                break;
            case 1001:
                activity.isExit = false;
                break;
        }
        super.handleMessage(msg);
    }
}
