package com.dalrira.configcenter.proxy.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalrira.configcenter.proxy.RequestInfo;

/**
 * Client side of ConfigService in another process: each call is one synchronous transaction.
 */
class ConfigServiceProxy implements ConfigService {
    private static final String DESCRIPTOR = "com.dalrira.configcenter.proxy.internal.IConfigService";
    private final IBinder remote;

    ConfigServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void register(RequestInfo info, ConfigStateListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (info != null) {
                data.writeInt(1);
                info.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(ConfigServiceStub.TRANSACTION_register, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregister(ConfigStateListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(ConfigServiceStub.TRANSACTION_unregister, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void update(RequestInfo info) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (info != null) {
                data.writeInt(1);
                info.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(ConfigServiceStub.TRANSACTION_update, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
