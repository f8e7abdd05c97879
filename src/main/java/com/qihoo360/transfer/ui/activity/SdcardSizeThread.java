package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.EnvironmentUtils;
import com.qihoo360.transfer.util.EnvironmentUtils.DiskInfo;

import java.util.List;

/**
 * A worker thread that adds file counts from the mounted cards to mSdcardFileCount, then marks
 * the count loaded.
 */
final class SdcardSizeThread extends Thread {
    final EraseActivity activity;

    SdcardSizeThread(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        List<DiskInfo> volumes = EnvironmentUtils.getDiskList(this.activity, false);
        // Only the first mounted internal and the first mounted external card are counted
        for (DiskInfo storage : volumes) {
            if ("mounted".equals(storage.state) && "SDCARD".equals(storage.type)) {
                // A volume that reports zero total size is not counted, but it still ends the
                // search for its type.
                if (storage.totleSize > 0) {
                    // The long from countFiles is narrowed to int before it is added.
                    this.activity.mSdcardFileCount = this.activity.mSdcardFileCount + ((int) this.activity.countFiles(storage.path));
                }
                break;
            }
        }
        for (DiskInfo storage2 : volumes) {
            if ("mounted".equals(storage2.state) && "SDCARD_EXT".equals(storage2.type)) {
                if (storage2.totleSize > 0) {
                    this.activity.mSdcardFileCount = this.activity.mSdcardFileCount + ((int) this.activity.countFiles(storage2.path));
                }
                break;
            }
        }
        // This runs on this worker thread, not on the UI thread.
        this.activity.mIsLoadedSdcardFileCount = true;
    }
}
