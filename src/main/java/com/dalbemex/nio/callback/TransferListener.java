/*
 * Declares the callbacks a transfer layer reports to: session start, pause and stop; the file
 * lifecycle (request, start, progress, completion, pause, cancel, error, skip, retry and others);
 * peer presence changes; received text, bytes, thumbnails, file lists and messages; and
 * whole-engine stops. Every method returns nothing except canAcceptFile, the one place where the
 * implementation's answer flows back to the caller. There are no default methods, so an
 * implementation must provide all of them.
 */
package com.dalbemex.nio.callback;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;

import java.util.List;

public abstract interface TransferListener
{
  /**
   * Methods that take a sessionId pass it first; those without one, such as onFileCancel or
   * onFileResume, leave the implementation to match the event by user and file alone.
   */
  public abstract void onSessionStart(long sessionId, NioUserInfo user);
  public abstract void onFileStart(long sessionId, NioUserInfo user , NioFileInfo file);
  public abstract void onFileProgress(long sessionId, NioUserInfo user , NioFileInfo file, int status);
  /**
   * onSpeedUpdate and onProgressReport receive the same five parameters in the same order, so one
   * handler body can serve both.
   */
  public abstract void onSpeedUpdate(NioUserInfo user, NioFileInfo file, int rateInterval, float transferRate, long totalSpeed);
  public abstract void onThumbnailReceived(NioUserInfo user, NioFileInfo file ,  byte[] thumbnail);
  public abstract void onTextReceived(String text);
  public abstract void onDataReceived(byte[] data);
  /**
   * The only callback with a result: the boolean is the implementation's answer for this file from
   * fromUser.
   */
  public abstract boolean canAcceptFile(NioUserInfo fromUser ,  NioFileInfo file);
  public abstract void onSessionStop(long sessionId, NioUserInfo fromUser );
  public abstract void onFileStop(long sessionId,NioUserInfo fromUser ,  NioFileInfo file);
  public abstract void onFileCancel(NioUserInfo user,NioFileInfo file);
  public abstract void onProgressReport(NioUserInfo user, NioFileInfo file, int rateInterval, float transferRate, long totalSpeed);
  /**
   * fileList is a raw List, so its element type is unchecked here and an implementation must cast
   * each element itself.
   */
  public abstract void onFileListReceived(NioUserInfo user,List fileList);
  public abstract void onMessageReceived(NioMessage message);
  public abstract void onSessionPause(long sessionId , NioUserInfo user);
  public abstract void onFilePause(long sessionId ,NioUserInfo user, NioFileInfo file);
  public abstract void onFileResume(NioUserInfo user, NioFileInfo file);
  public abstract void onDisconnectAll();
  public abstract void onFileError(long sessionId ,NioUserInfo user ,  NioFileInfo file);
  public abstract void onFileReject(NioUserInfo user, NioFileInfo file);
  public abstract void onFileAck(long sessionId, NioUserInfo fromUser ,NioFileInfo file);
  public abstract void onUserOnline(NioUserInfo user);
  public abstract void onFileRequest(NioUserInfo user, NioFileInfo file);
  public abstract void onStopAll();
  public abstract void onUserOffline(NioUserInfo user);
  
  public abstract void onFileComplete(long sessionId ,NioUserInfo user, NioFileInfo file);
  
  
  public abstract void onUserUpdate(NioUserInfo user);
  
  
  public abstract void onFileSizeMismatch(long sessionId,NioUserInfo user , NioFileInfo file);
  
  public abstract void onUserRemove(NioUserInfo user);
  
  
  public abstract void onFileSkip(long sessionId,NioUserInfo user,  NioFileInfo file);
  
  
  public abstract void onUserAdd(NioUserInfo user);
  
  
  public abstract void onFileRetry(long sessionId,NioUserInfo user,  NioFileInfo file);
  
  
  public abstract void onUserBusy(NioUserInfo user);
  
  
  public abstract void onUserIdle(NioUserInfo user);
  
  
  public abstract void onUserLost(NioUserInfo user);

  public abstract void onFileSent(NioUserInfo user, NioFileInfo file);

  public abstract void onFileRequestAnswered(NioUserInfo user, NioFileInfo file);
  
  
}
