package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.ProgressListener;

final class PreDownLoadStateListener implements ProgressListener {

    final PreDownLoadActiviry activity;

    PreDownLoadStateListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int state) {
        if (activity.downloadMode != state) {
            activity.downloadMode = state;

            switch (state) {
                case 0:
                    boolean any = false;
                    if (activity.items != null && activity.items.size() > 0) {
                        int size = activity.items.size();
                        for (int i = 0; i < size; i++) {
                            DownloadInfo info = (DownloadInfo) activity.items.get(i);
                            if (info.status > 0 && info.status <= 4) {
                                any = true;
                            }
                        }
                    }
                    if (any) {
                        activity.showDownionServiceDialog();
                    }
                    break;
                case 2:
                case 3:
                    boolean flag = false;
                    if (activity.items != null && activity.items.size() > 0) {
                        int size = activity.items.size();
                        for (int i = 0; i < size; i++) {
                            DownloadInfo info = (DownloadInfo) activity.items.get(i);
                            if (info.status > 0 && info.status <= 4) {
                                flag = true;
                            }
                        }
                    }
                    if (flag) {
                        activity.showCancelDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
