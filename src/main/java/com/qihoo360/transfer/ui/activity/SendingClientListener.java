package com.qihoo360.transfer.ui.activity;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.qihoo360.transfer.listener.UserInfoSelectCallback;

/**
 * 对端手机接入时记下它（空间不足提示要用它的昵称），离开时结束发送页。
 */
final class SendingClientListener implements UserInfoSelectCallback {
    final SendingDataActivity activity;

    SendingClientListener(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(NioUserInfo userInfo) {
        activity.userInfo = userInfo;
    }

    @Override
    public void onDeselect(NioUserInfo userInfo) {
        activity.uiHandler.sendEmptyMessage(5);
    }
}
