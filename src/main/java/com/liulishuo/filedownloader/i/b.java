/*
 * Receives snapshot callbacks on the binder side and turns each one into a call of the abstract
 * a(MessageSnapshot) that subclasses implement. The static a(IBinder) returns either the local
 * object or a c proxy. onTransact reads the proxy's writes in the same order: interface token,
 * presence flag, then the snapshot.
 */
package com.liulishuo.filedownloader.i;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public abstract class b
  extends Binder
  implements IFileDownloadIPCCallback
{
  /**
   * Transaction code for the callback. It matches the 1 that c passes to transact and case 1
   * below.
   */
  static final int a = 1;
  private static final String b = "com.liulishuo.filedownloader.i.IFileDownloadIPCCallback";

  public b()
  {
    attachInterface(this, "com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
  }

  // Returns the local implementation when in the same process, otherwise a proxy for the binder
  public static IFileDownloadIPCCallback a(IBinder binder)
  {
    IFileDownloadIPCCallback callback;
    if (binder == null)
    {
      callback = null;
    }
    else
    {
      IInterface localInterface = binder.queryLocalInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
      // queryLocalInterface finds an object only when the binder is in this process, so a remote
      // binder gets the c proxy.
      if ((localInterface != null) && ((localInterface instanceof IFileDownloadIPCCallback)))
        callback = (IFileDownloadIPCCallback)localInterface;
      else
        callback = new c(binder);
    }
    return callback;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled;
    switch (code)
    {
    case 1:
      data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
      // A leading 0 means null was sent, and any other value means a snapshot follows and is
      // rebuilt through CREATOR. No reply is written, which matches the one-way call.
      a(data.readInt() != 0 ? (MessageSnapshot)MessageSnapshot.CREATOR.createFromParcel(data) : null);
      handled = true;
      break;
    // INTERFACE_TRANSACTION: reply with the interface descriptor
    case 1598968902:
      reply.writeString("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
      handled = true;
      break;
    default:
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
