/*
 * Base that holds the app context, the service intent, the connection and the pending list, and
 * starts a bind on a background thread as soon as it is built. Subclasses receive the binder in
 * onServiceBound.
 */
package com.dalrira.configcenter.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class ConfigManagerBase {
    private static final String TAG = "ConfigManager";

    final Intent serviceIntent = new Intent().setClassName("com.dalrira.configcenter",
            "com.dalrira.configcenter.ConfigCenterService");
    final ServiceConnection connection = new ConfigServiceConnection(this);
    CountDownLatch connectLatch;

    protected final List<CallbackEntry> pendingRequests = new ArrayList<CallbackEntry>();

    final Context context;

    public ConfigManagerBase(Context context) {
        // The application context is kept so the binding outlives any activity passed in; the
        // given context is used only when it has none.
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            this.context = appContext;
        } else {
            this.context = context;
        }
        startBinding();
    }

    protected void startBinding() {
        new BindThread(this).start();
    }

    protected void unbind() {
        this.context.unbindService(connection);
    }

    protected abstract void onServiceBound(IBinder service);

}
