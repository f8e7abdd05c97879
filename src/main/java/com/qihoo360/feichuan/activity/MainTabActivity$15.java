package com.qihoo360.feichuan.activity;

import com.qihoo360.feichuan.engine.DataCenter;

import java.io.File;
import java.util.List;

class MainTabActivity$15 implements Runnable {
    final MainTabActivity activity;

    MainTabActivity$15(MainTabActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (DataCenter.getInstance().getFromShareFiles().size() > 0) {
            // Retry until the file fragment exists and has finished loading
            if (activity.fileFragment == null) {
                activity.mHander.postDelayed(activity.mSelectShareFilesRunable, 200);
                return;
            }
            if (activity.fileFragment.pageLoadEnd) {
                File f = null;
                List<String> filePathList = DataCenter.getInstance().getFromShareFiles();
                if (filePathList.size() > 0) {
                    f = new File((String) filePathList.get(0));
                }
                if (f != null && f.exists()) {
                    activity.fileFragment.goFolderWithPath(f.getParent(), DataCenter.getInstance().getFromShareFiles());
                    return;
                }
                return;
            }
            activity.mHander.postDelayed(activity.mSelectShareFilesRunable, 200);
        }
    }
}
