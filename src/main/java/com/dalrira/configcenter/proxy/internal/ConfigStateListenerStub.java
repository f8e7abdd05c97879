/*
 * Binder stub for the listener: asInterface wraps an IBinder as a ConfigStateListener, and
 * onTransact dispatches incoming onConfigChanged and getConfig calls to the abstract methods. Each
 * bundle travels behind a presence int, 1 followed by the bundle or 0 for null.
 */
package com.dalrira.configcenter.proxy.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class ConfigStateListenerStub extends Binder implements ConfigStateListener {
    private static final String DESCRIPTOR = "com.dalrira.configcenter.proxy.internal.IConfigStateListener";
    /**
     * onConfigChanged takes FIRST_CALL_TRANSACTION and getConfig the next code; callers must use
     * the same numbering.
     */
    static final int TRANSACTION_onConfigChanged = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getConfig = TRANSACTION_onConfigChanged + 1;

    public ConfigStateListenerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static ConfigStateListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ConfigStateListener) {
                return (ConfigStateListener)iin;
            }
            return new ConfigStateListenerProxy(binder);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel dataIn, Parcel dataOut, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                dataOut.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onConfigChanged:
                dataIn.enforceInterface(DESCRIPTOR);
                // An int of 0 means the caller sent a null bundle.
                Bundle bundle = dataIn.readInt() != 0 ? Bundle.CREATOR.createFromParcel(dataIn)
                        : null;
                onConfigChanged(bundle);
                dataOut.writeNoException();
                return true;
            case TRANSACTION_getConfig:
                dataIn.enforceInterface(DESCRIPTOR);
                Bundle result = getConfig();
                // The no-exception marker goes before the result, so the reader checks for an
                // exception first and then reads the presence int and the bundle.
                dataOut.writeNoException();
                if (result != null) {
                    dataOut.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks this bundle as a return value.
                    result.writeToParcel(dataOut, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    dataOut.writeInt(0);
                }
                return true;
        }
        return super.onTransact(code, dataIn, dataOut, flags);
    }
}
