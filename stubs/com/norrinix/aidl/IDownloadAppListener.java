// Stand-in for the Reaper ad SDK's AIDL download listener (an ad SDK internal): progress of an
// advertised app's download, told to the app-details page.
package com.norrinix.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadAppListener extends IInterface {
    void onPending(String uuid) throws RemoteException;

    void onDownloadProgress(String uuid, int progress) throws RemoteException;

    void onDownloadComplete(String uuid) throws RemoteException;

    void onPaused(String uuid) throws RemoteException;

    void onError(String uuid, String msg) throws RemoteException;

    void onInstalling(String uuid) throws RemoteException;

    void onInstalled(String uuid) throws RemoteException;

    void onInstallFailed(String uuid) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadAppListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
