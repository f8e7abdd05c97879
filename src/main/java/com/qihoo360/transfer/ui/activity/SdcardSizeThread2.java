package com.qihoo360.transfer.ui.activity;

import android.os.Environment;

import com.qihoo360.transfer.util.EraseFileUtil;
import com.qihoo360.transfer.util.StorageInfo;
import com.qihoo360.transfer.util.StorageUtils2;

import java.util.Iterator;
import java.util.List;

final class SdcardSizeThread2 extends Thread {

    final TransferEraseActivity activity;

    SdcardSizeThread2(TransferEraseActivity activity) {
        this.activity = activity;
    }

    /**
     * Counts files on the first mounted SDCARD volume, then the first mounted SDCARD_EXT volume.
     * The count is marked complete only afterwards, so the Other category waits for the full
     * count. A matching volume with size 0 ends its search uncounted. Counts are cast to int.
     */
    @Override
    public void run() {
        List<StorageInfo> arrayList = StorageUtils2.getStorageVolumes();
        Iterator<StorageInfo> iterator = arrayList.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            StorageInfo info = iterator.next();
            if (!Environment.MEDIA_MOUNTED.equals(info.state)
                    || !"SDCARD".equals(info.type)) {
                continue;
            }
            if (info.totalSize > 0L) {
                activity.sdcardCount += (int) EraseFileUtil.countFiles(info.path);
            }
            break;
        } while (true);

        iterator = arrayList.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            StorageInfo info = iterator.next();
            if (!Environment.MEDIA_MOUNTED.equals(info.state)
                    || !"SDCARD_EXT".equals(info.type)) {
                continue;
            }
            if (info.totalSize > 0L) {
                activity.sdcardCount += (int) EraseFileUtil.countFiles(info.path);
            }
            break;
        } while (true);

        activity.scanComplete = true;
    }
}
