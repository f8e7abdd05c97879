/*
 * Handles an event-center notification by reading a file path from the fourth argument. When that
 * file exists on disk, its absolute path goes to the package installer helper.
 */
package cn.dorrorex.appstore.open;

import cn.dorrorex.appstore.open.event.EventCenter;
import cn.dorrorex.appstore.open.utils.PackageUtils;

import java.io.File;

/**
 * Installs the downloaded file once a download completes.
 */
class DownloadCompleteObserver implements EventCenter.Observer {
    final SDKManager manager;

    DownloadCompleteObserver(SDKManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void update(int event, Object... parameters) {
        // Any other argument shape is ignored without error: fewer than four arguments, or a slot
        // 3 that is null or not a String. The event number itself is never checked.
        if ((parameters.length >= 4)&&(parameters[3]!=null)&&(parameters[3] instanceof String)) {
            String absoluteFilePath = (String)parameters[3];
            File downloadedFile=new File(absoluteFilePath);
            if (downloadedFile.exists()) {
                PackageUtils.installApk(downloadedFile.getAbsolutePath());
            }
        }
    }
    
    
}
