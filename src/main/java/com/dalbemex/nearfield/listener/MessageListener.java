/*
 * Declares the callbacks a listener implements to learn about peers and files. Each event carries
 * the peer as a NioUserInfo and, for file events, a NioFileInfo. They cover incoming file requests
 * and data chunks, file and user list changes, accept, reject and busy replies, progress,
 * connection state, and start, pause and stop.
 */
package com.dalbemex.nearfield.listener;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;

import java.util.List;

public interface MessageListener {
    /**
     * This is the only method in the interface that returns a value, a boolean; every other
     * callback is void.
     */
    public boolean onFileRequest(NioUserInfo connection, NioFileInfo fileInfo);

    public void onFileChunk(NioUserInfo connection, NioFileInfo fileInfo, byte[] fileData);

    public void onFileAdd(NioUserInfo user, NioFileInfo file);

    public void onFileUpdate(NioUserInfo user, NioFileInfo file);

    public void onFileRemove(NioUserInfo user, NioFileInfo file);

    public void onFileDeselect(NioUserInfo user, NioFileInfo file);

    public void onFileHide(NioUserInfo user, NioFileInfo file);

    public void onMessage(NioMessage msg);

    public void onUserAdd(NioUserInfo user);

    public void onUserUpdate(NioUserInfo user);

    public void onUserRemove(NioUserInfo user);

    public void onUserDeselect(NioUserInfo user);

    public void onUserHide(NioUserInfo user);

    public void onUserShow(NioUserInfo user);

    public void onUserSelect(NioUserInfo user);

    public void onFileSelect(NioUserInfo user, NioFileInfo file);

    public void onUserAccept(NioUserInfo connection);

    public void onFileAccept(NioUserInfo connection, NioFileInfo file);

    public void onUserReject(NioUserInfo connection);

    public void onFileReject(NioUserInfo connection, NioFileInfo file);

    public void onUserBusy(NioUserInfo connection);

    /**
     * The three trailing values are an int, a float and a long, the same shape as onFileSpeed
     * takes, so implementations can share handling between the two.
     */
    public void onFileProgress(NioUserInfo connection, NioFileInfo file, int fileprogress,
                               float speed, long leastTime);

    public void onFileSpeed(NioUserInfo connection, NioFileInfo file, int progress, float speed, long leastTime);

    public void onConnect(NioUserInfo connection);

    public void onListReceived(NioUserInfo user, List<NioFileInfo> files);

    public void onDisconnect(NioUserInfo connection);

    public void onFileDone(NioUserInfo connection, NioFileInfo file);

    public void onStop();

    public void onStart();

    public void onPause();

    public void onFileCancel(NioUserInfo user, NioFileInfo file);

    /**
     * Receives a bare byte array with no peer or file attached, unlike onFileChunk, which ties its
     * bytes to a connection and a file.
     */
    public void onBytes(byte[] bytearray);
}
