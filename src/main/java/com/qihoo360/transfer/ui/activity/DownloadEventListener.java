/*
 * Turns download events from the SDK EventCenter into new DownloadInfo snapshots and hands each
 * one to the activity's updateIndexListener. args[1] selects the case as an Integer code. args[2]
 * to args[7] carry downloaded bytes, total bytes, package name, app name, URL and file path, in
 * that order. The type parameter is not read, and codes other than the six handled are dropped.
 */
package com.qihoo360.transfer.ui.activity;

import cn.dorrorex.appstore.open.event.EventCenter;

public final class DownloadEventListener implements EventCenter.Observer {

    final PreDownLoadActiviry activity;

    public DownloadEventListener(final PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public final void update(final int type, final Object... args) {

        // The unboxing cast throws if args[1] is null or not an Integer. The casts below likewise
        // need a Long at args[2] and args[3] and a String at args[4] to args[7].
        switch ((Integer) args[1]) {
            // Codes 190 and 191 both produce status 1 with an empty message.
            case 190: {
                final DownloadInfo info = new DownloadInfo(activity);
                info.downloadedSize = (Long) args[2];
                info.totalSize = (Long) args[3];
                info.packageName = (String) args[4];
                info.appName = (String) args[5];
                info.downloadUrl = (String) args[6];
                info.filePath = (String) args[7];
                info.status = 1;
                activity.updateIndexListener(info, "");
            }
                break;
            case 191: {
                final DownloadInfo info = new DownloadInfo(activity);
                info.downloadedSize = (Long) args[2];
                info.totalSize = (Long) args[3];
                info.packageName = (String) args[4];
                info.appName = (String) args[5];
                info.downloadUrl = (String) args[6];
                info.filePath = (String) args[7];
                info.status = 1;
                activity.updateIndexListener(info, "");
            }
                break;
            // Code 192 produces status 4 and is the only case that reads args[8], passing it to
            // updateIndexListener in place of the empty string.
            case 192: {
                final DownloadInfo info = new DownloadInfo(activity);
                info.downloadedSize = (Long) args[2];
                info.totalSize = (Long) args[3];
                info.packageName = (String) args[4];
                info.appName = (String) args[5];
                info.downloadUrl = (String) args[6];
                info.filePath = (String) args[7];
                final String errorMessage = (String) args[8];
                info.status = 4;
                activity.updateIndexListener(info, errorMessage);
            }
                break;
            // Codes 193 and 196 both produce status 6 with an empty message.
            case 193: {
                final DownloadInfo info = new DownloadInfo(activity);
                info.downloadedSize = (Long) args[2];
                info.totalSize = (Long) args[3];
                info.packageName = (String) args[4];
                info.appName = (String) args[5];
                info.downloadUrl = (String) args[6];
                info.filePath = (String) args[7];
                info.status = 6;
                activity.updateIndexListener(info, "");
            }
                break;
            case 196: {
                final DownloadInfo info = new DownloadInfo(activity);
                info.downloadedSize = (Long) args[2];
                info.totalSize = (Long) args[3];
                info.packageName = (String) args[4];
                info.appName = (String) args[5];
                info.downloadUrl = (String) args[6];
                info.filePath = (String) args[7];
                info.status = 6;
                activity.updateIndexListener(info, "");
            }
                break;
            // Code 200 produces status 5, the same status DownloadStartObserver always sets.
            case 200: {
                final DownloadInfo info = new DownloadInfo(activity);
                info.downloadedSize = (Long) args[2];
                info.totalSize = (Long) args[3];
                info.packageName = (String) args[4];
                info.appName = (String) args[5];
                info.downloadUrl = (String) args[6];
                info.filePath = (String) args[7];
                info.status = 5;
                activity.updateIndexListener(info, "");
            }
                break;
            default:
                break;
        }
    }
}
