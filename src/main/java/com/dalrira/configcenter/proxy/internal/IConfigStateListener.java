/*
 * Binder interface a client exposes so the config service can push state changes and ask for the
 * client's current state. On the client side, the stub decodes onStateChanged and getState
 * transactions and calls the implementation. On the service side, the proxy parcels each call.
 * getState is the only call that returns data, so its reply carries a presence flag and a Bundle
 * after the exception header.
 */
package com.dalrira.configcenter.proxy.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConfigStateListener extends IInterface {
  /** Local-side IPC implementation stub class. */
  public static abstract class ConfigStateListenerStub extends Binder implements IConfigStateListener {
    private static final String DESCRIPTOR ="com.dalrira.configcenter.proxy.internal.IConfigStateListener";

    // Construct the stub and attach it to the interface.
     public ConfigStateListenerStub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IConfigStateListener interface, generating a proxy if needed.
     */
     public static IConfigStateListener asInterface(IBinder obj) {
      if ((obj==null)) {
        return null;
      }

      // Returns the local stub when caller and listener share a process, which avoids a parcel
      // round trip. Otherwise a proxy wraps the remote binder.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

      if (((iin!=null)&&(iin instanceof IConfigStateListener))) {
        return ((IConfigStateListener)iin);
      }

      return new ConfigStateListenerProxy(obj);
    }

    @Override public IBinder asBinder() {
      return this;
    }

    static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 1);

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }

        case TRANSACTION_onStateChanged: {
          data.enforceInterface(DESCRIPTOR);
          Bundle _arg0;
          // Zero means the sender passed a null Bundle. Any other value means the Bundle's
          // contents follow.
          if ((0!=data.readInt())) {
            _arg0 = Bundle.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          this.onStateChanged(_arg0);
          reply.writeNoException();
          return true;
        }

        case TRANSACTION_getState: {
          data.enforceInterface(DESCRIPTOR);
          // The implementation runs on the thread handling this transaction. Its Bundle is written
          // after the no-exception header, which the proxy reads first.
          Bundle _result = getState();
          reply.writeNoException();
          // A null result is sent as a lone 0, so the proxy can return null without reading a
          // Bundle.
          if (_result != null) {
            reply.writeInt(1);
            // This Bundle is a return value.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class ConfigStateListenerProxy implements IConfigStateListener {
      private IBinder remote;

      ConfigStateListenerProxy(IBinder obj) {
        remote = obj;
      }

      @Override public IBinder asBinder() {
        return remote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override public void onStateChanged(Bundle state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((state!=null)) {
            _data.writeInt(1);
            state.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Flags 0 makes this a blocking two-way call: the caller waits until the listener's
          // onStateChanged returns.
          remote.transact(IConfigStateListener.ConfigStateListenerStub.TRANSACTION_onStateChanged, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public Bundle getState() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          remote.transact(IConfigStateListener.ConfigStateListenerStub.TRANSACTION_getState, _data, _reply, 0);
          _reply.readException();
          // Reads the flag written by the stub. Nonzero means a Bundle follows and is rebuilt from
          // the reply; zero yields null.
          if ((0!=_reply.readInt())) {
            _result = Bundle.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }
        }
        finally {
          // Parcels are recycled before returning. The result Bundle was already copied out of the
          // reply.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
  }

  void onStateChanged(Bundle state) throws android.os.RemoteException;

  Bundle getState() throws android.os.RemoteException;
}
