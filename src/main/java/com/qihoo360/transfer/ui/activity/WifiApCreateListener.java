package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultCallback;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultCode;

/**
 * 网页分享开热点的结果：成功则显示二维码并启动网页服务，失败则提示并退出。
 */
final class WifiApCreateListener implements ResultCallback {

    final WebShareFileActivity activity;

    WifiApCreateListener(WebShareFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final int resultCode) {
        // 已打开时结果在开热点的线程上返回，界面操作放到主线程
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebShareFileActivity.dismissProgressDialog();
                if (activity.isFinishing()) {
                    return;
                }
                if (resultCode == ResultCode.ResultCodeOK.getCode()) {
                    activity.onWifiApCreated();
                } else {
                    activity.onWifiApCreateFailed();
                }
            }
        });
    }
}
