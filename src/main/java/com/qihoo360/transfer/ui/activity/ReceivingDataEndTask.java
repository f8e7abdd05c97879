package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.RecoverUtils;

/**
 * 接收结束后：有待恢复的数据时打开恢复页，否则直接打开完成页。
 */
final class ReceivingDataEndTask implements Runnable {
    final ReceivingDataActivity activity;

    ReceivingDataEndTask(ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RecoverUtils recoverUtils = new RecoverUtils(activity.getApplicationContext());
        if (recoverUtils.buildReceiveItems().size() > 0) {
            activity.startRecoringActivity("receiveEnd run if");
        } else {
            activity.startFinishActivity("receiveEnd run else", false);
        }
    }
}
