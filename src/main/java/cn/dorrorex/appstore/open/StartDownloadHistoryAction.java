/*
 * Init callback that opens the download proxy's dialog in mode 0, the mode startupAppDownloadList
 * falls back to. It uses the current singleton's proxy.
 */
package cn.dorrorex.appstore.open;

import android.content.Context;

import cn.dorrorex.appstore.open.dialog.InitCallback;

class StartDownloadHistoryAction implements InitCallback {
    final SDKManager manager;
    final Context context;

    StartDownloadHistoryAction(SDKManager manager, Context context) {
        super();
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        SDKManager.getInstance().downloadProxy
            .startDialog(context, 0);
    }
}
