/*
 * Binds to the config service on its own thread and waits up to 300 ms for the connection, logging
 * whether it arrived in time.
 */
package com.dalrira.configcenter.proxy;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class BindThread extends Thread {
    final ConfigManagerBase owner;

    BindThread(ConfigManagerBase owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        // A new latch for each bind, which the connection callback counts down on connect.
        owner.connectLatch = new CountDownLatch(1);
        owner.context.bindService(owner.serviceIntent, owner.connection, Context.BIND_AUTO_CREATE);
        try {
            Log.i("ConfigManager", String.format("Await result is %s",
                    owner.connectLatch.await(300, TimeUnit.MILLISECONDS)));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
