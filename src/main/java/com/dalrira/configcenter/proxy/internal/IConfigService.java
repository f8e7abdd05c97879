/*
 * Binder interface for the config service, with three calls: registering a listener for a request,
 * unregistering it, and pushing a request. The stub decodes incoming transactions and sends them
 * to the abstract methods. The proxy encodes each call into a Parcel, sends it through the remote
 * binder, and rethrows any exception the service wrote back. Both sides must agree on the
 * descriptor and the transaction codes, and the proxy must write arguments in exactly the order
 * the stub reads them.
 */
package com.dalrira.configcenter.proxy.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalrira.configcenter.proxy.RequestInfo;

public interface IConfigService extends IInterface {
  /** Local-side IPC implementation stub class. */
  public static abstract class ConfigServiceStub extends Binder implements IConfigService {
    /**
     * The proxy writes this as the interface token and the stub checks it with enforceInterface,
     * so a parcel meant for another interface is rejected.
     */
    private static final String DESCRIPTOR ="com.dalrira.configcenter.proxy.internal.IConfigService";

    // Construct the stub and attach it to the interface.
     public ConfigServiceStub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IConfigService interface, generating a proxy if needed.
     */
     public static IConfigService asInterface(IBinder obj) {
      if ((obj==null)) {
        return null;
      }

      // When the binder lives in this process, queryLocalInterface returns the stub itself and
      // calls skip parceling. Across processes it returns null and a proxy is built.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

      if (((iin!=null)&&(iin instanceof IConfigService))) {
        return ((IConfigService)iin);
      }

      return new ConfigServiceProxy(obj);
    }

    @Override public IBinder asBinder() {
      return this;
    }

    /**
     * Codes start at FIRST_CALL_TRANSACTION and are positional, so reordering or inserting a call
     * shifts every later code and breaks callers built against the old numbering.
     */
    static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregisterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_pushRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        // Answers the framework's descriptor query with the interface name.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }

        case TRANSACTION_registerListener: {
          data.enforceInterface(DESCRIPTOR);
          RequestInfo _arg0;
          // A leading int says whether a RequestInfo follows: zero means null was sent, and any
          // other value means the object's fields come next.
          if ((0!=data.readInt())) {
            _arg0 = RequestInfo.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          IConfigStateListener _arg1;
          // The listener arrives as a binder. A remote one is wrapped in a proxy, so later
          // callbacks from the service become outgoing transactions.
          _arg1 = IConfigStateListener.ConfigStateListenerStub.asInterface(data.readStrongBinder());
          this.registerListener(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterListener: {
          data.enforceInterface(DESCRIPTOR);
          IConfigStateListener _arg0;
          _arg0 = IConfigStateListener.ConfigStateListenerStub.asInterface(data.readStrongBinder());
          this.unregisterListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_pushRequest: {
          data.enforceInterface(DESCRIPTOR);
          RequestInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = RequestInfo.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          this.pushRequest(_arg0);
          reply.writeNoException();
          return true;
        }
      }
      // Unknown codes fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    private static class ConfigServiceProxy implements  IConfigService {
      private IBinder remote;

      ConfigServiceProxy(IBinder obj) {
        remote = obj;
      }

      @Override public IBinder asBinder() {
        return remote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override public void registerListener(RequestInfo request,
          IConfigStateListener stateListener) throws android.os.RemoteException{
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Mirrors the stub's read: 1 and then the fields for a present request, or 0 alone for
          // null.
          if ((request!=null)) {
            _data.writeInt(1);
            request.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((stateListener!=null))?(stateListener.asBinder()):(null)));
          remote.transact(IConfigService.ConfigServiceStub.TRANSACTION_registerListener, _data, _reply, 0);
          // Rethrows an exception the service recorded in its reply, so a failure in the remote
          // method surfaces here.
          _reply.readException();
        }
        finally {
          // Both pooled parcels are returned in finally, even when transact or readException
          // throws.
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void unregisterListener(IConfigStateListener listener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          remote.transact(IConfigService.ConfigServiceStub.TRANSACTION_unregisterListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void pushRequest(RequestInfo config) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          remote.transact(IConfigService.ConfigServiceStub.TRANSACTION_pushRequest, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  void registerListener(RequestInfo extras, IConfigStateListener listener)
      throws RemoteException;

  void unregisterListener(IConfigStateListener listener) throws RemoteException;

  void pushRequest(RequestInfo request) throws RemoteException;
}
