/*
 * Watches a state value reported through ProgressListener and, when it changes, warns the user if
 * downloads are active. State 0 calls showNoNetDialog and states 2 and 3 call showNoWifiDialog, in
 * each case only if some entry in downInfoList has a status between 1 and 4.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.ProgressListener;

final class PreDownLoadStateListener implements ProgressListener {

    final PreDownLoadActiviry activity;

    PreDownLoadStateListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int state) {
        // A repeated report of the same state is ignored, so each dialog appears once per change
        // rather than on every callback. NET is updated before the switch, so the change is
        // recorded even when no dialog is shown.
        if (activity.NET != state) {
            activity.NET = state;

            switch (state) {
                case 0:
                    boolean any = false;
                    if (activity.downInfoList != null && activity.downInfoList.size() > 0) {
                        int size = activity.downInfoList.size();
                        // The loop keeps scanning after a match; the result is the same as
                        // stopping at the first entry with a status of 1 to 4.
                        for (int i = 0; i < size; i++) {
                            PreDownLoadActiviry.DownInfo info = activity.downInfoList.get(i);
                            if (info.status > 0 && info.status <= 4) {
                                any = true;
                            }
                        }
                    }
                    if (any) {
                        activity.showNoNetDialog();
                    }
                    break;
                case 2:
                case 3:
                    boolean anyActive = false;
                    if (activity.downInfoList != null && activity.downInfoList.size() > 0) {
                        int size = activity.downInfoList.size();
                        for (int i = 0; i < size; i++) {
                            PreDownLoadActiviry.DownInfo info = activity.downInfoList.get(i);
                            if (info.status > 0 && info.status <= 4) {
                                anyActive = true;
                            }
                        }
                    }
                    if (anyActive) {
                        activity.showNoWifiDialog();
                    }
                    break;
                // Any other state, such as 1, only updates NET and shows nothing.
                default:
                    break;
            }
        }
    }
}
