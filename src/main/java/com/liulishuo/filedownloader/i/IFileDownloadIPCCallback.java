/*
 * Declares the one callback that carries a download message snapshot across a binder.
 */
package com.liulishuo.filedownloader.i;

import android.os.IInterface;
import android.os.RemoteException;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public interface IFileDownloadIPCCallback
  extends IInterface
{
  public abstract void a(MessageSnapshot snapshot)
    throws RemoteException;
}
