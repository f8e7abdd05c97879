/*
 * Binder stub for the config service interface: asInterface turns an IBinder into a ConfigService,
 * and onTransact unpacks incoming calls and invokes the abstract methods. The descriptor and the
 * transaction codes must match on both sides, because enforceInterface checks the descriptor and
 * the code selects the call.
 */
package com.dalrira.configcenter.proxy.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalrira.configcenter.proxy.RequestInfo;

public abstract class ConfigServiceStub extends Binder implements ConfigService {
    private static final String DESCRIPTOR = "com.dalrira.configcenter.proxy.internal.IConfigService";
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in the order register, unregister, update;
     * reordering them would route calls to the wrong method.
     */
    static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_unregister = TRANSACTION_register + 1;
    static final int TRANSACTION_update = TRANSACTION_unregister + 1;

    public ConfigServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static ConfigService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            // If the binder lives in this process, the local object is returned and calls skip
            // parceling; otherwise a proxy marshals them.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ConfigService) {
                return (ConfigService)iin;
            }
            return new ConfigServiceProxy(binder);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel dataIn, Parcel dataOut, int flags)
            throws RemoteException {
        RequestInfo reqInfo;
        switch (code) {
            case INTERFACE_TRANSACTION:
                dataOut.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_register:
                dataIn.enforceInterface(DESCRIPTOR);
                // A leading int flags whether a RequestInfo follows: 0 means null, and any other
                // value means the request is read from the rest of the parcel.
                reqInfo = (dataIn.readInt() != 0) ? RequestInfo.CREATOR.createFromParcel(dataIn)
                        : null;
                ConfigStateListener listener = ConfigStateListenerStub.asInterface(dataIn
                        .readStrongBinder());
                register(reqInfo, listener);
                // Records in the reply that the call finished without an exception.
                dataOut.writeNoException();
                return true;
            case TRANSACTION_unregister:
                dataIn.enforceInterface(DESCRIPTOR);
                ConfigStateListener listener1 = ConfigStateListenerStub.asInterface(dataIn
                        .readStrongBinder());
                unregister(listener1);
                dataOut.writeNoException();
                return true;
            case TRANSACTION_update:
                dataIn.enforceInterface(DESCRIPTOR);
                reqInfo = (dataIn.readInt() != 0) ? RequestInfo.CREATOR.createFromParcel(dataIn)
                        : null;
                update(reqInfo);
                dataOut.writeNoException();
                return true;
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, dataIn, dataOut, flags);
    }
}
