package com.qihoo360.transfer.listener;

import com.dalbemex.nearfield.dao.NioUserInfo;

/**
 * Listener for start, pause, stop, finish, error, and each NioUserInfo reported.
 */
public interface UserInfoCallback {

    void onStart();

    void onPause2();

    void onStop();

    void onFinish();

    void onError();

    void onUserInfo(NioUserInfo userInfo);

}
