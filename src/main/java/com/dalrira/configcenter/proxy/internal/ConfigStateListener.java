/*
 * Callback interface the service uses to push config changes and to read the client's current
 * config.
 */
package com.dalrira.configcenter.proxy.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ConfigStateListener extends IInterface {
    void onConfigChanged(Bundle config) throws RemoteException;

    Bundle getConfig() throws RemoteException;
}
