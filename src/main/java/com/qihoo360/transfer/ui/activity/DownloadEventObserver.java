/*
 * Turns event-center notifications into DownloadEntry objects and passes them to
 * DownLoadCenterAcitivity. The int code in array[1] picks the branch. Codes 190 to 193 and 200
 * each read a size and a downloaded count as longs from array[2] and array[3], and four strings
 * from array[4] to array[7]. Each branch then sets a state number and hands the entry on. The type
 * argument is never read. Any other code falls into the default branch and does nothing.
 */
package com.qihoo360.transfer.ui.activity;

import cn.dorrorex.appstore.open.event.EventCenter;

public final class DownloadEventObserver implements EventCenter.Observer {
    /**
     * Fixed at construction; each new entry is built with this activity, and every update is sent
     * to it.
     */
    final DownLoadCenterAcitivity downloadActivity;
    
    public DownloadEventObserver(final DownLoadCenterAcitivity downloadActivity) {
        this.downloadActivity = downloadActivity;
    }

    @Override
    public final void update(final int type, final Object... array) {
        final DownloadEntry entry;
        // The cast unboxes array[1], so it must be a non-null Integer. Each handled code reads up
        // to array[7], so the array must hold at least eight elements. array[2] and array[3] must
        // be boxed Long values.
        switch ((int)array[1]) {
            default: {
                break;
            }
            // Codes 190 and 191 build identical entries: state 1, with an empty progress text.
            case 190: {
                entry = new DownloadEntry(this.downloadActivity);
                entry.size = (long)array[2];
                entry.downloaded = (long)array[3];
                entry.packageName = (String)array[4];
                entry.iconUrl = (String)array[5];
                entry.md5 = (String)array[6];
                entry.url = (String)array[7];
                entry.state = 1;
                DownLoadCenterAcitivity.updateItemProgress(this.downloadActivity, entry, "");
                break;
            }
            case 191: {
                entry = new DownloadEntry(this.downloadActivity);
                entry.size = (long)array[2];
                entry.downloaded = (long)array[3];
                entry.packageName = (String)array[4];
                entry.iconUrl = (String)array[5];
                entry.md5 = (String)array[6];
                entry.url = (String)array[7];
                entry.state = 1;
                DownLoadCenterAcitivity.updateItemProgress(this.downloadActivity, entry, "");
                break;
            }
            case 192: {
                entry = new DownloadEntry(this.downloadActivity);
                entry.size = (long)array[2];
                entry.downloaded = (long)array[3];
                entry.packageName = (String)array[4];
                entry.iconUrl = (String)array[5];
                entry.md5 = (String)array[6];
                entry.url = (String)array[7];
                // Only code 192 reads a ninth element, and passes it on as the progress text with
                // state 4.
                final String progressText = (String)array[8];
                entry.state = 4;
                DownLoadCenterAcitivity.updateItemProgress(this.downloadActivity, entry, progressText);
                break;
            }
            case 193: {
                entry = new DownloadEntry(this.downloadActivity);
                entry.size = (long)array[2];
                entry.downloaded = (long)array[3];
                entry.packageName = (String)array[4];
                entry.iconUrl = (String)array[5];
                entry.md5 = (String)array[6];
                entry.url = (String)array[7];
                // The reported size picks the state. For example, a size of 2048 gives state 6,
                // while a size of 0 or less gives state 0.
                if ((long)array[2] > 0L) {
                    entry.state = 6;
                }
                else {
                    entry.state = 0;
                }
                DownLoadCenterAcitivity.updateItemProgress(this.downloadActivity, entry, "");
                break;
            }
            case 200: {
                entry = new DownloadEntry(this.downloadActivity);
                entry.size = (long)array[2];
                entry.downloaded = (long)array[3];
                entry.packageName = (String)array[4];
                entry.iconUrl = (String)array[5];
                entry.md5 = (String)array[6];
                entry.url = (String)array[7];
                entry.state = 5;
                // Code 200 goes through mergeItem rather than updateItemProgress.
                this.downloadActivity.mergeItem(entry);
                break;
            }
        }
    }
}
