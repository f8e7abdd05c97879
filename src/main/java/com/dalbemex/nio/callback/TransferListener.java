package com.dalbemex.nio.callback;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;

import java.util.List;

/**
 * Callbacks for sessions, files and peers. An implementation must supply every method, because the
 * interface declares no defaults.
 */
public abstract interface TransferListener
{
  public abstract void onSessionStart(long paramLong, NioUserInfo paramUser);
  public abstract void onFileStart(long paramLong, NioUserInfo paramUser , NioFileInfo paramFile);
  /**
   * Takes the same session id, peer and file as onFileStart, plus an int progress value.
   */
  public abstract void onFileProgress(long paramLong, NioUserInfo tid , NioFileInfo paramFile, int paramInt1);
  /**
   * Has the same parameter shape as onProgressReport, so both can be fed from one set of figures.
   */
  public abstract void onSpeedUpdate(NioUserInfo paramUser, NioFileInfo paramFile, int paramInt1, float paramFloat, long paramLong);
  public abstract void onThumbnailReceived(NioUserInfo paramUser, NioFileInfo FileInfo ,  byte[] paramBuffer);
  public abstract void onTextReceived(String paramStr);
  public abstract void onDataReceived(byte[] paramArrayOfByte);
  /**
   * This is the only callback that returns a value, so it is where a listener answers an offered
   * file rather than just observes one.
   */
  public abstract boolean canAcceptFile(NioUserInfo paramFromUser ,  NioFileInfo paramFile);
  public abstract void onSessionStop(long paramLong, NioUserInfo paramFromUser );
  public abstract void onFileStop(long paramLong,NioUserInfo paramFromUser ,  NioFileInfo paramFile);
  public abstract void onFileCancel(NioUserInfo user,NioFileInfo paramFile);
  public abstract void onProgressReport(NioUserInfo paramUser, NioFileInfo paramFile, int paramInt1, float paramFloat, long paramLong);
  /**
   * The list is raw, so implementations must cast its elements themselves.
   */
  public abstract void onFileListReceived(NioUserInfo paramUser,List paramFileInfo);
  public abstract void onMessageReceived(NioMessage paramMessage);
  public abstract void onSessionPause(long paramLong , NioUserInfo paramUser);
  public abstract void onFilePause(long paramLong ,NioUserInfo paramUser, NioFileInfo paramFile);
  public abstract void onFileResume(NioUserInfo paramUser, NioFileInfo paramFile);
  /**
   * Takes no arguments, so it covers every peer at once rather than a single user.
   */
  public abstract void onDisconnectAll();
  public abstract void onFileError(long paramLong ,NioUserInfo user ,  NioFileInfo paramFile);
  public abstract void onFileReject(NioUserInfo user, NioFileInfo paramFile);
  public abstract void onFileAck(long paramLong, NioUserInfo paramFrom ,NioFileInfo paramFileInfo);
  public abstract void onUserOnline(NioUserInfo paramUser);
  public abstract void onFileRequest(NioUserInfo paramUser, NioFileInfo paramFile);
  public abstract void onStopAll();
  public abstract void onUserOffline(NioUserInfo paramUser);
  
  public abstract void onFileComplete(long paramLong ,NioUserInfo user, NioFileInfo paramFile);
  
  
  public abstract void onUserUpdate(NioUserInfo paramUser);
  
  
  public abstract void onFileSizeMismatch(long paramLong,NioUserInfo user , NioFileInfo paramFile);
  
  public abstract void onUserRemove(NioUserInfo paramUser);
  
  
  public abstract void onFileSkip(long paramLong,NioUserInfo user,  NioFileInfo paramFile);
  
  
  public abstract void onUserAdd(NioUserInfo paramUser);
  
  
  public abstract void onFileRetry(long paramLong,NioUserInfo user,  NioFileInfo paramFile);
  
  
  public abstract void onUserBusy(NioUserInfo paramUser);
  
  
  public abstract void onUserIdle(NioUserInfo paramUser);
  
  
  public abstract void onUserLost(NioUserInfo paramUser);

  public abstract void onFileSent(NioUserInfo paramUser, NioFileInfo paramFile);

  public abstract void onFileRequestAnswered(NioUserInfo paramUser, NioFileInfo paramFile);
  
  
}
