/*
 * Receives JSON control messages from socket clients and dispatches them by their cmd string. A
 * JION request is admitted only while UserCenter.userList is empty; otherwise it is refused with
 * REFUSE_ADD. An admitted peer gets a JION_ADD reply carrying local user data, and the join is
 * broadcast to all clients as GROUP_ADD and reported to the DataTransferCallBacks. File-list and
 * reload commands are delegated to DataTransferCenter methods, HEART is echoed back, and STOP
 * closes every socket. A client disconnect zeroes that IP's progress, removes its user, notifies
 * listeners and broadcasts GROUP_REMOVE.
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
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;

class SocketCallback implements SocketServerCallback {

    /**
     * Supplies the listener lists, transfer flags and file-message handlers this callback acts on.
     */
    private final DataTransferCenter dataTransferCenter;

    SocketCallback(DataTransferCenter dataTransferCenter) {
        this.dataTransferCenter = dataTransferCenter;
    }

    @Override
    public void onRecvClientMessage(String msgStr) {
        // A null parse result or a missing cmd is logged and the message dropped; malformed JSON
        // makes Gson throw instead.
        Gson gson = new Gson();
        SocketMessage msg = gson.fromJson(msgStr, SocketMessage.class);
        if (msg == null) {
            Log.e(DataTransferCenter.TAG, "[msg is null]");
            return;
        }
        if (msg.cmd == null) {
            Log.e(DataTransferCenter.TAG, "[msg.cmd is null]");
            return;
        }

        Log.i(DataTransferCenter.TAG, "onRecvClientMessage " + msg.cmd);
        // Every message that gets past the checks resets Utils.mHeart to 5, not only HEART
        // messages.
        Utils.mHeart = 5;
        if (msg.cmd.equals("JION")) {
            Utils.mIsReceiveStopCmd = false;
            User user = gson.fromJson(msg.data, User.class);
            Log.i(DataTransferCenter.TAG, "连接用户数量" + UserCenter.getInstance().userList.size());
            // Capacity is one peer. Example: with one user already listed, the sender gets
            // REFUSE_ADD and nothing else changes, not even the stop flag cleared above.
            if (UserCenter.getInstance().userList.size() >= 1) {
                Log.e(DataTransferCenter.TAG, "连接用户已满，不再接受连接");
                // The local IP is refreshed before serializing so the reply carries the current
                // address.
                UserCenter.getInstance().getSelf().ipAddr = OSUtils.getLocalIpAddress(true);
                String selfDataStr = gson.toJson(UserCenter.getInstance().getSelf());
                SocketMessage msg1 = new SocketMessage();
                msg1.toip = msg.fromip;
                msg1.fromip = UserCenter.getInstance().getSelf().ipAddr;
                msg1.data = selfDataStr;
                msg1.cmd = "REFUSE_ADD";
                SocketManager.getInstance().sendMessage(msg1);
                return;
            } else {
                // The parsed user is checked for null only after the capacity check, so a refusal
                // never depends on the payload.
                if (user == null) {
                    Log.e(DataTransferCenter.TAG, "[JION user is null]");
                    return;
                }
                UserCenter.getInstance().getSelf().ipAddr = OSUtils.getLocalIpAddress(true);
                String selfDataStr = gson.toJson(UserCenter.getInstance().getSelf());
                SocketMessage msg1 = new SocketMessage();
                msg1.toip = msg.fromip;
                msg1.fromip = UserCenter.getInstance().getSelf().ipAddr;
                msg1.data = selfDataStr;
                msg1.cmd = "JION_ADD";
                SocketManager.getInstance().sendMessage(msg1);
                // These addresses are what HEART replies use as destination and source.
                Utils.mLocalIp = UserCenter.getInstance().getSelf().ipAddr;
                Utils.mRemoteIp = msg.fromip;
                this.dataTransferCenter.downloadingFileFlag = false;
                // Before adding, the list is scanned for an entry with the same userId; the add is
                // skipped when checkExistUser reports the user as already present.
                for (User user1 : UserCenter.getInstance().userList) {
                    if (TextUtils.equals(user.userId, user1.userId)) {
                        UserCenter.getInstance().userList.remove(user);
                        break;
                    }
                }
                if (!this.dataTransferCenter.checkExistUser(user)) {
                    UserCenter.getInstance().userList.add(user);
                }
                Log.i(DataTransferCenter.TAG, "JION " + user.displayName + " " + user.uuid);

                // The joined user is saved or updated in the database whether or not it was added
                // to the list.
                DataCenter.getInstance().getDbOperator().updateOrSaveUserInfo(user);

                // 告知其他客户端加入成功
                SocketMessage addmsg = new SocketMessage();
                // The broadcast carries the local user's data, not the joining user's.
                addmsg.toip = "all";
                addmsg.fromip = UserCenter.getInstance().getSelf().ipAddr;
                addmsg.data = selfDataStr;
                addmsg.cmd = "GROUP_ADD";
                SocketManager.getInstance().sendMessageAllClients(addmsg);

                // 告知ui更新
                if (this.dataTransferCenter.dataTransferCallBacks != null) {
                    for (DataTransferCallBack dataTransferCallBack : this.dataTransferCenter.dataTransferCallBacks) {
                        dataTransferCallBack.onOneClientConnected(user);
                    }
                }

            }

        } else if (msg.cmd.equals("GROUP_REMOVE")) {
            // A payload without a userId is dropped; otherwise the first listed user with that id
            // is removed.
            User user = gson.fromJson(msg.data, User.class);
            if (user == null || user.userId == null) {
                Log.e(DataTransferCenter.TAG, "[GROUP_REMOVE user is null]");
                return;
            }

            User temp = null;

            for (User user1 : UserCenter.getInstance().userList) {
                if (user.userId.equals(user1.userId)) {
                    temp = user1;
                    break;
                }
            }

            if (temp != null) {
                UserCenter.getInstance().userList.remove(temp);
                Log.i(DataTransferCenter.TAG, "GROUP_REMOVE " + user.displayName + " " + user.uuid);
            }

            // Listeners are told even when no matching user was found, and then receive null.
            for (DataTransferCallBack dataTransferCallBack : this.dataTransferCenter.dataTransferCallBacks) {
                dataTransferCallBack.onOneClientDisConnected(temp);
            }

        } else if (msg.cmd.equals("FILE_LIST")) {
            // ApTaskProcessor.mFail is cleared before the file list is handed on.
            ApTaskProcessor.mFail = false;
            this.dataTransferCenter.recvFileList(msg);

        } else if (msg.cmd.equals("FILE_LIST_RECV") || msg.cmd.equals("FILE_SEND")) {
            // do nothing

        } else if (msg.cmd.equals("FILE_RECV_OK")) {
            // The peer confirmed receipt, so the sending flag is cleared for the next transfer.
            this.dataTransferCenter.sendingFileFlag = false;

        } else if (msg.cmd.equals("FILE_RECV_ERR")) {
            this.dataTransferCenter.recvFileErrMsg(msg);

        } else if (msg.cmd.equals("FILE_RELOAD")) {
            this.dataTransferCenter.recvReLoadFileMsg(msg);
        } else if (msg.cmd.equals("FILE_RELOAD_FAILE")) {
            this.dataTransferCenter.recvReloadFileFailed(msg);
        } else if (msg.cmd.equals("FILE_RELOAD_PROGRESS")) {
            this.dataTransferCenter.recvReDownFileSizeMsg(msg);
        } else if (msg.cmd.equals("FILE_RELOAD_SYNC_LIST_STATE")) {
            this.dataTransferCenter.recvSyncFileStateListMsg(msg);
        } else if (msg.cmd.equals("HEART")) {
            // The heartbeat is echoed with its own data to the remote IP recorded at JION time.
            Utils.mHeart = 5;
            SocketMessage heartMsg = new SocketMessage();
            heartMsg.toip = Utils.mRemoteIp;
            heartMsg.fromip = Utils.mLocalIp;
            heartMsg.data = msg.data;
            heartMsg.cmd = "HEART";
            SocketManager.getInstance().sendMessage(heartMsg);
        } else if (msg.cmd.equals("STOP")) {
            // STOP sets mHeart to 20 and marks the stop as received; the mark is cleared by the
            // next JION. It then closes all sockets.
            ApTaskProcessor.mNeedCheckClose = false;
            Utils.mHeart = 20;
            Utils.mIsReceiveStopCmd = true;
            SocketManager.getInstance().closeall();
        } else if (msg.cmd.equals("AUTOLOG")) {
            // Triggers a log upload with a fixed tag.
            com.qihoo360.transfer.util.Utils.UploadLogDataAndMsgHigh("index2error");
        } else {
            Log.i(DataTransferCenter.TAG, "unknow message=" + msgStr);
        }
    }

    @Override
    public void onClientDisConnected(String clientIP) {
        Log.e(DataTransferCenter.TAG, "onClientDisConnected ");

        // The progress entry for the IP is kept but its totals are zeroed.
        UserTotalProgress progress = UserCenter.getInstance().userTotalProgressesMap.get(clientIP);
        if (progress != null) {
            progress.totalDownloadSize = 0;
            progress.currentDownloadSize = 0;
        }

        // The user lookup, listener notification and broadcast all happen only when a callback
        // list exists. Users are matched by ipAddr, and the first match is taken.
        if (this.dataTransferCenter.dataTransferCallBacks != null) {
            User selectedUser = null;
            boolean findIt = false;
            for (User user1 : UserCenter.getInstance().userList) {
                if (user1.ipAddr.equals(clientIP)) {
                    selectedUser = user1;
                    findIt = true;
                    break;
                }
            }

            if (findIt) {
                UserCenter.getInstance().userList.remove(selectedUser);
                // 告知ui更新
                for (DataTransferCallBack dataTransferCallBack : this.dataTransferCenter.dataTransferCallBacks) {
                    dataTransferCallBack.onOneClientDisConnected(selectedUser);
                }

                // 告知其他客户端有人离开
                Gson gson = new Gson();
                SocketMessage addmsg = new SocketMessage();
                addmsg.toip = "all";
                addmsg.fromip = UserCenter.getInstance().getSelf().ipAddr;
                // Unlike GROUP_ADD, this broadcast carries the departing user's data.
                String selfDataStr = gson.toJson(selectedUser);
                addmsg.data = selfDataStr;
                addmsg.cmd = "GROUP_REMOVE";
                SocketManager.getInstance().sendMessageAllClients(addmsg);
            }
        }
    }

    @Override
    public void onClientConnected(String clientIP) {
        // A connection alone only logs; users are registered only once they send JION.
        Log.i(DataTransferCenter.TAG, "onClientConnected " + clientIP);
    }

}
