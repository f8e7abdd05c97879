// Stand-in for the Reaper ad SDK's AIDL callback for recommended apps (an ad SDK internal).
package com.norrinix.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ILoadAppCallback extends IInterface {
    void success(List<AppDetails> resultList) throws RemoteException;

    void fail(String reasonMsg) throws RemoteException;

    abstract class Stub extends Binder implements ILoadAppCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
