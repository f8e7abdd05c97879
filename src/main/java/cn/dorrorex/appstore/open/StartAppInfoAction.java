/*
 * Init callback that opens the download proxy's dialog in mode 2 for one app id. It reads the
 * proxy from the current singleton, not from the stored manager.
 */
package cn.dorrorex.appstore.open;

import android.content.Context;

import cn.dorrorex.appstore.open.dialog.InitCallback;

class StartAppInfoAction implements InitCallback {
    final SDKManager manager;
    final Context context;
    final String appId;

    StartAppInfoAction(SDKManager manager, Context context, String appId) {
        super();
        this.manager = manager;
        this.context = context;
        this.appId = appId;
    }

    @Override
    public void onSuccess() {
        SDKManager.getInstance().downloadProxy
            .startDialog(
                context, 2, appId);
    }
}
