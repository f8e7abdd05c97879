/*
 * Listener for connection events between devices (clients joining or leaving, connecting to or
 * leaving a server, refused connections, users added to a group) and for the start of sending or
 * downloading.
 */
package com.qihoo360.feichuan.datatransfer;

import com.qihoo360.feichuan.model.User;

public interface DataTransferCallBack {
    void onOneClientConnected(User user);
    void onOneClientDisConnected(User user);
    void onConnectedServer(User user);
    void onDisConnectedServer();
    void onRefuseConnect(User user);
    void onGroupAddUser(User user);
    void onStartSend();
    void onStartDownLoad();

}
