package com.qihoo360.feichuan.activity;

class MainTabActivity$14 implements Runnable {
    final MainTabActivity activity;

    MainTabActivity$14(MainTabActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.mContainer.removeAllViews();
    }
}
