/*
 * Callback interface for peer and connection events: readiness, receive end, server exception,
 * connect failure, finish, error, and a received NioUserInfo.
 */
package com.qihoo360.transfer.listener;

import com.dalbemex.nearfield.dao.NioUserInfo;

public interface UserInfoCallback {

    void onPeerReady();

    void onReceiveEnd();

    void onServerException();

    void onConnectFailed();

    void onFinish();

    void onError();

    void onUserInfo(NioUserInfo userInfo);

}
