/*
 * Client-side socket callback for the link to one server, whose IP is fixed at construction. On
 * connect it sends this device's user record as JION; each server message is parsed from JSON and
 * handled by command. Join replies and group changes update UserCenter's user list and stored user
 * records and notify the center's transfer callbacks, while file-transfer commands go to
 * DataTransferCenter methods. Every parsed message with a command resets the heartbeat counter in
 * Utils. On disconnect the user list is cleared, the server's progress is zeroed and callbacks are
 * told.
 */
package com.qihoo360.feichuan.datatransfer;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.socket.callback.SocketClientCallback;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;

/**
 * @Title: 处理连接过程中的回调
 */
class ServerConnectionCallback implements SocketClientCallback {
    ServerConnectionCallback(DataTransferCenter dataTransferCenter, String ip) {
        this.center = dataTransferCenter;
        this.ip = ip;
    }

    final DataTransferCenter center;
    final String ip;

    /**
     * The ipAddr parameter carries the whole message as JSON text; a message that parses to null
     * or has no cmd is logged and dropped.
     */
    @Override
    public void onRecvServerMessage(String ipAddr) {
        Gson gson = new Gson();
        SocketMessage msg = gson.fromJson(ipAddr, SocketMessage.class);

        if (msg == null) {
            Log.e(DataTransferCenter.TAG, "[msg is null]");
            return;
        }
        if (msg.cmd == null) {
            Log.e(DataTransferCenter.TAG, "[msg.cmd is null]");
            return;
        }
        Log.i(DataTransferCenter.TAG, "onRecvClientMessage " + msg.cmd);
        /** 收到一条消息，就满血复活！*/
        Utils.mHeart = 5;
        // JION_ADD follows this device's JION; setting mResponseJION_ADD records that the reply
        // arrived, which the GROUP_ADD branch reads to decide whether it must also do the join
        // work.
        if (msg.cmd.equals("JION_ADD")) {// 连接服务器
            Utils.mIsReceiveStopCmd = false;
            DataTransferCenter.mResponseJION_ADD = true;
            // 收到服务端的用户的信息
            User user = gson.fromJson(msg.data, User.class);

            /**
             * 当前设备连接上服务端后,
             * 如果UserCenter.getInstance().userList 包含了这个user
             * 那么就移除user，向下执行add
             * */
            for (User u1 : UserCenter.getInstance().userList) {
                if (TextUtils.equals(user.userId, u1.userId)) {
                    UserCenter.getInstance().userList.remove(user);
                    break;
                }
            }
            Log.i(DataTransferCenter.TAG, "JION_ADD " + user.displayName + " " + user.userId);
            // The user is added only when checkExistUser returns false, but the database record is
            // updated either way.
            if (!center.checkExistUser(user)) {
                UserCenter.getInstance().userList.add(user);
            }
            DataCenter.getInstance().getDbOperator().updateOrSaveUserInfo(user);

            for (DataTransferCallBack callBack : center.dataTransferCallBacks) {
                callBack.onConnectedServer(user);
            }
        }

        // A JION_ADD message also reaches this chain and, matching no command, ends at the final
        // log line.
        if (msg.cmd.equals("REFUSE_ADD")) {// 服务端拒绝连接
            User user = gson.fromJson(msg.data, User.class);
            for (DataTransferCallBack callBack : center.dataTransferCallBacks) {
                callBack.onRefuseConnect(user);
            }
        } else if (msg.cmd.equals("GROUP_ADD")) {// 组内单个用户连接上服务端
            Utils.mIsReceiveStopCmd = false;
            User user;
            // When GROUP_ADD comes before any JION_ADD since the last connect, this branch does
            // the same join work with the message's user; otherwise the user is only parsed.
            if (!DataTransferCenter.mResponseJION_ADD) {
                DataTransferCenter.mResponseJION_ADD = true;
                // 收到服务端的用户的信息
                user = gson.fromJson(msg.data, User.class);

                /**
                 * 当前设备连接上服务端后,
                 * 如果UserCenter.getInstance().userList 包含了这个user
                 * 那么就移除user，向下执行add
                 * */
                for (User u1 : UserCenter.getInstance().userList) {
                    if (TextUtils.equals(user.userId, u1.userId)) {
                        UserCenter.getInstance().userList.remove(user);
                        break;
                    }
                }
                Log.i(DataTransferCenter.TAG, "JION_ADD " + user.displayName + " " + user.userId);
                if (!center.checkExistUser(user)) {
                    UserCenter.getInstance().userList.add(user);
                }
                DataCenter.getInstance().getDbOperator().updateOrSaveUserInfo(user);
                for (DataTransferCallBack callBack : center.dataTransferCallBacks) {
                    callBack.onConnectedServer(user);
                }
            } else {
                user = gson.fromJson(msg.data, User.class);
            }
            // 不为user自己的话就新增
            if (!TextUtils.equals(user.ipAddr, UserCenter.getInstance().getSelf().ipAddr)) {
                if (!center.checkExistUser(user)) {
                    UserCenter.getInstance().userList.add(user);

                }

                DataCenter.getInstance().getDbOperator().updateOrSaveUserInfo(user);
                Log.i(DataTransferCenter.TAG, "GROUP_ADD " + user.displayName + " " + user.uuid);
                for (DataTransferCallBack callBack : center.dataTransferCallBacks) {
                    callBack.onGroupAddUser(user);
                }
            }
            // Every GROUP_ADD, including one for this device, starts the center's HTTP server and
            // turns on ApTaskProcessor's close check.
            center.startHttpServer();
            ApTaskProcessor.mNeedCheckClose = true;
        } else if (msg.cmd.equals("GROUP_REMOVE")) {
            User user = gson.fromJson(msg.data, User.class);
            Log.e(DataTransferCenter.TAG, "GROUP_REMOVE user=" + user.displayName + " uuid=" + user.uuid);
            // Progress is looked up by IP, but list removal matches by userId; callbacks receive
            // null when no listed user matched.
            UserTotalProgress mProgress = UserCenter.getInstance().userTotalProgressesMap.get(user.ipAddr);
            if (mProgress != null) {//清空进度
                mProgress.currentDownloadSize = 0;
                mProgress.totalDownloadSize = 0;
            }
            User removeUser = null;
            for (User u : UserCenter.getInstance().userList) {
                if (user.userId.equals(u.userId)) {
                    removeUser = u;
                    break;
                }
            }
            if (removeUser != null) {
                UserCenter.getInstance().userList.remove(removeUser);
            }
            for (DataTransferCallBack callBack : center.dataTransferCallBacks) {
                callBack.onOneClientDisConnected(removeUser);
            }
        } else {
            // FILE_RECV_OK only clears sendingFileFlag; the other file commands are passed whole
            // to DataTransferCenter.
            if (msg.cmd.equals("FILE_LIST")) {// 从服务端接收到服务端的所有文件
                center.recvFileList(msg);
            } else if (msg.cmd.equals("FILE_LIST_RECV")) {
                // 不做处理
            } else if (msg.cmd.equals("FILE_SEND")) {
                // 不做处理
            } else if (msg.cmd.equals("FILE_RECV_OK")) {// 文件接收成功
                center.sendingFileFlag = false;
            } else if (msg.cmd.equals("FILE_RECV_ERR")) {
                center.recvFileErrMsg(msg);
            } else if (msg.cmd.equals("FILE_RELOAD")) {
                center.recvReLoadFileMsg(msg);
            } else if (msg.cmd.equals("FILE_RELOAD_FAILE")) {
                center.recvReloadFileFailed(msg);
            } else if (msg.cmd.equals("FILE_RELOAD_PROGRESS")) {
                center.recvReDownFileSizeMsg(msg);
            } else if (msg.cmd.equals("FILE_RELOAD_SYNC_LIST_STATE")) {
                center.recvSyncFileStateListMsg(msg);
            }else if (msg.cmd.equals("HEART")) {//心跳包
                Utils.mHeart = 5;
            } else if (msg.cmd.equals("STOP")) {//服务端取消连接
                ApTaskProcessor.mNeedCheckClose = false;//退出心跳包检测
                Utils.mHeart = 20;
                Utils.mIsReceiveStopCmd = true;
                SocketManager.getInstance().closeall();
            } else {
                Log.i(DataTransferCenter.TAG, "unknow message1=" + ipAddr);
            }
        }
    }

    /**
     * Clears the whole user list, not only the server's entry, and zeroes the progress stored
     * under the server IP given at construction; a null callback list skips notification.
     */
    @Override
    public void onDisConnectedServer() {
        Log.e(DataTransferCenter.TAG, "onDisConnectedServer ");
        UserCenter.getInstance().userList.clear();
        UserTotalProgress mProgress = UserCenter.getInstance().userTotalProgressesMap.get(ip);
        if (mProgress != null) {//清空进度
            mProgress.currentDownloadSize = 0;
            mProgress.totalDownloadSize = 0;
        }
        if (center.dataTransferCallBacks != null) {
            for (DataTransferCallBack callBack :center.dataTransferCallBacks) {
                callBack.onDisConnectedServer();

            }
        }

    }

    /**
     * The local IP is refreshed before serialising, so the JION record carries the current
     * address; mResponseJION_ADD is then reset so the next JION_ADD or GROUP_ADD does the join
     * work.
     */
    @Override
    public void onConnectedServer() {
        Log.i(DataTransferCenter.TAG, "onConnectedServer ");
        UserCenter.getInstance().getSelf().ipAddr = OSUtils.getLocalIpAddress(false);

        String msg = new Gson().toJson(UserCenter.getInstance().getSelf());
        SocketMessage mm = new SocketMessage();

        mm.toip = ip;
        mm.fromip = UserCenter.getInstance().getSelf().ipAddr;
        mm.data = msg;
        mm.cmd = "JION";
        // 发送本端的用户的信息
        SocketManager.getInstance().sendMessage(mm);
        DataTransferCenter.mResponseJION_ADD = false;
        //链接上服务器,设置服务端ip
        Utils.mRemoteIp = this.ip;
        Utils.mLocalIp = UserCenter.getInstance().getSelf().ipAddr;

        // When TransferApplication.mErrorIndex is 2, log data is uploaded and an extra AUTOLOG
        // message with a fixed payload is sent to the server.
        if (TransferApplication.mErrorIndex == 2) {
            com.qihoo360.transfer.util.Utils.UploadLogDataAndMsgHigh("index2error");
            SocketMessage mm1 = new SocketMessage();
            mm1.toip = ip;
            mm1.fromip = UserCenter.getInstance().getSelf().ipAddr;
            mm1.data = "ab";
            mm1.cmd = "AUTOLOG";
            SocketManager.getInstance().sendMessage(mm1);
        }
    }
}
