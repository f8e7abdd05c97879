// Stand-in for the Reaper ad SDK's AIDL dialog interface (an ad SDK internal): texts and the OK action
// of ReaperDialogActivity, passed as a binder in the intent.
package com.norrinix.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAlertDialogInterface extends IInterface {
    String getMessage() throws RemoteException;

    String getCancelBtnText() throws RemoteException;

    String getOkBtnText() throws RemoteException;

    void onClickOk() throws RemoteException;

    abstract class Stub extends Binder implements IAlertDialogInterface {
        private static final String DESCRIPTOR = "com.norrinix.aidl.IAlertDialogInterface";
        static final int GET_MESSAGE = IBinder.FIRST_CALL_TRANSACTION;
        static final int GET_CANCEL = GET_MESSAGE + 1;
        static final int GET_OK = GET_MESSAGE + 2;
        static final int ON_CLICK_OK = GET_MESSAGE + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlertDialogInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAlertDialogInterface) {
                return (IAlertDialogInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= GET_MESSAGE && code <= ON_CLICK_OK) {
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                switch (code) {
                    case GET_MESSAGE:
                        reply.writeString(getMessage());
                        return true;
                    case GET_CANCEL:
                        reply.writeString(getCancelBtnText());
                        return true;
                    case GET_OK:
                        reply.writeString(getOkBtnText());
                        return true;
                    default:
                        onClickOk();
                        return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAlertDialogInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private String call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return code == ON_CLICK_OK ? null : reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getMessage() throws RemoteException {
                return call(GET_MESSAGE);
            }

            @Override
            public String getCancelBtnText() throws RemoteException {
                return call(GET_CANCEL);
            }

            @Override
            public String getOkBtnText() throws RemoteException {
                return call(GET_OK);
            }

            @Override
            public void onClickOk() throws RemoteException {
                call(ON_CLICK_OK);
            }
        }
    }
}
