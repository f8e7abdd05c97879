/*
 * Proxy that sends a snapshot to a remote callback binder by packing it into a parcel under
 * transaction 1, which b decodes.
 */
package com.liulishuo.filedownloader.i;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.liulishuo.filedownloader.message.MessageSnapshot;

class c
  implements IFileDownloadIPCCallback
{
  private IBinder a;

  c(IBinder binder)
  {
    this.a = binder;
  }

  @Override
  public IBinder asBinder()
  {
    return this.a;
  }

  public String a()
  {
    return "com.liulishuo.filedownloader.i.IFileDownloadIPCCallback";
  }

  @Override
  public void a(MessageSnapshot snapshot)
    throws RemoteException
  {
    Parcel parcel = Parcel.obtain();
    try
    {
      parcel.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
      // Flag 1 tells b that a snapshot follows. Flag 0 stands for null, and no snapshot bytes are
      // written.
      if (snapshot != null)
      {
        parcel.writeInt(1);
        snapshot.writeToParcel(parcel, 0);
      }
      else
      {
        parcel.writeInt(0);
      }
      // one-way call, no reply parcel
      this.a.transact(1, parcel, null, 1);
    }
    finally
    {
      // Gives the pooled parcel back even when transact throws.
      parcel.recycle();
    }
  }
}
