/*
 * Routes bind callbacks to the manager: on connect it first releases the waiting bind thread, then
 * hands over the binder.
 */
package com.dalrira.configcenter.proxy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class ConfigServiceConnection implements ServiceConnection {

    final ConfigManagerBase owner;
    
    ConfigServiceConnection(ConfigManagerBase owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("ConfigManager", "Service connected");
        // The latch stays null until a BindThread has run, so this check avoids a null
        // dereference.
        if(owner.connectLatch != null) {
            owner.connectLatch.countDown();
        }
        owner.onServiceBound(service);
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logged; the manager's service field is left as it was.
        Log.i("ConfigManager", "Service died");
    }
}
