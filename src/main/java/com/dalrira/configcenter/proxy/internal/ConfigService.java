/*
 * Calls the client makes on the config service; each can throw RemoteException when the remote
 * call cannot be delivered.
 */
package com.dalrira.configcenter.proxy.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.dalrira.configcenter.proxy.RequestInfo;

public interface ConfigService extends IInterface {
    void register(RequestInfo info, ConfigStateListener listener) throws RemoteException;

    void unregister(ConfigStateListener listener) throws RemoteException;

    void update(RequestInfo info) throws RemoteException;
}
