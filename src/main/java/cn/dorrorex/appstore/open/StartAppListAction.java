/*
 * Init callback that opens the download proxy's dialog in mode 1, using the current singleton's
 * proxy rather than the stored manager.
 */
package cn.dorrorex.appstore.open;

import android.content.Context;

import cn.dorrorex.appstore.open.dialog.InitCallback;

class StartAppListAction implements InitCallback {
    final SDKManager manager;
    final Context context;

    StartAppListAction(SDKManager manager, Context context) {
        super();
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        SDKManager.getInstance().downloadProxy
            .startDialog(context, 1);
    }
}
