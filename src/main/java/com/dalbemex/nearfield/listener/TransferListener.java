/*
 * Declares the operations the transfer layer offers its owner. These include replacing user and
 * file lists; reporting peers and files found, lost, updated, connected or closed; controlling
 * discovery and transfers; and managing share circles. Peers appear either as NioUserInfo objects
 * or as a long sender ID, and every circle operation uses the long form.
 */
package com.dalbemex.nearfield.listener;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.dao.ShareCircleInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;

import java.util.Collection;
import java.util.List;

public interface TransferListener
{
    /**
     * Takes a Collection rather than a List, so the type promises no order for the users.
     */
    void setUserList(Collection<NioUserInfo> userConnections);

    void setFileList(NioUserInfo connection, List<NioFileInfo> files);

    void onUserFound(NioUserInfo connection);

    void onUserLost(NioUserInfo connection);

    void onFileFound(NioUserInfo connection, NioFileInfo file);

    void onFileLost(NioUserInfo connection, NioFileInfo file);

    void addCircle(long sender, ShareCircleInfo circle);

    void removeCircle(long sender);

    void handleRawData(byte[] data);

    void sendMessage(NioMessage msg);

    void stopDiscovery();

    void startDiscovery();

    void clearUsers();

    void clearPending();

    void stopAll();

    void closeAll();

    void refreshUsers();

    void onUserUpdated(NioUserInfo user);

    void onFileUpdated(NioUserInfo user, NioFileInfo file);

    void onUserConnected(NioUserInfo connection);

    void onUserDisconnected(NioUserInfo connection);

    void onFileStart(NioUserInfo connection, NioFileInfo file);

    void onFileChanged(NioUserInfo connection, NioFileInfo file);

    void onFileClosed(NioUserInfo connection, NioFileInfo file);

    void onUserClosed(NioUserInfo connection);

    void cancelFileTransfer(NioUserInfo connection, NioFileInfo file);

    void pauseFileTransfer(NioUserInfo connection, NioFileInfo file);

    void resumeFileTransfer(NioUserInfo connection, NioFileInfo file);

    void completeFileTransfer(NioUserInfo connection, NioFileInfo file);

    void reportFileProgress(NioUserInfo connection, NioFileInfo file, int fileprogress,
                      float speed, long leastTime);

    /**
     * This is the only method here that returns a value; all the others are void.
     */
    public boolean isFileAccepted(NioUserInfo connection, NioFileInfo file);

    void appendFileData(NioUserInfo connection, NioFileInfo file, byte[] data);

    /**
     * Takes the same trailing int, float and long as reportFileProgress.
     */
    void reportFileSent(NioUserInfo connection, NioFileInfo file, int progress, float speed, long leastTime);

    void onUserImageChanged(NioUserInfo user);

    /**
     * Unlike rejectRequest and acceptRequest, which take the sender ID alone, this also carries
     * the rejected user's info.
     */
    void rejectUserRequest(long sender, NioUserInfo userInfo);

    void rejectRequest(long sender);

    void acceptRequest(long sender);

    public void reportError(String message);

    public void reset();

    public void onReady();

    public void onServiceStop();

    public void onUserJoined(NioUserInfo user);
    /**
     * The state is a plain int whose values this interface does not define.
     */
    public void setCircleState(long sender, int state);
    public void addCircleMember(long sender, NioUserInfo user);
    public void removeCircleMember(long sender, NioUserInfo user);
    public void cancelCircle(long sender);
    public void removeUser(long sender);
    public void acceptCircle(long sender);
    public void kickCircleMember(long sender, NioUserInfo userInfo);
}
