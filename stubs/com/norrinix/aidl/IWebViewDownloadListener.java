// Stand-in for the Reaper ad SDK's AIDL web-view download interface (an ad SDK internal): the page to
// open and where its APK downloads go, passed as a binder in the intent.
package com.norrinix.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebViewDownloadListener extends IInterface {
    String getUrl() throws RemoteException;

    void requestDownload(String url) throws RemoteException;

    abstract class Stub extends Binder implements IWebViewDownloadListener {
        private static final String DESCRIPTOR = "com.norrinix.aidl.IWebViewDownloadListener";
        static final int GET_URL = IBinder.FIRST_CALL_TRANSACTION;
        static final int REQUEST_DOWNLOAD = GET_URL + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWebViewDownloadListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWebViewDownloadListener) {
                return (IWebViewDownloadListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == GET_URL) {
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeString(getUrl());
                return true;
            }
            if (code == REQUEST_DOWNLOAD) {
                data.enforceInterface(DESCRIPTOR);
                requestDownload(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWebViewDownloadListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getUrl() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(GET_URL, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestDownload(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(REQUEST_DOWNLOAD, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
