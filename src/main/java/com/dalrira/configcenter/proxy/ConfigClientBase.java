/*
 * Abstract client that binds the application context to a fixed service component, and starts the
 * bind on a separate thread as soon as it is constructed. When the connection arrives, any waiting
 * latch is released before the subclass gets the binder through onBinderConnected. Disconnection
 * is only logged.
 */
package com.dalrira.configcenter.proxy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class ConfigClientBase {
  private static final String TAG = "ConfigManager";

  final Intent serviceIntent =
      new Intent().setClassName("com.dalrira.configcenter", "com.dalrira.configcenter.ConfigCenterService");

  final ServiceConnection connection = new ServiceConnectionImpl();

  protected final List<PendingRequest> pendingRequests = new ArrayList<>();

  private class ServiceConnectionImpl implements ServiceConnection {
    @Override public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      Log.i(TAG, "Service connected");

      // The latch is released before the subclass hook runs, so a thread waiting on it may resume
      // while onBinderConnected is still executing.
      if (connectLatch != null) connectLatch.countDown();

      onBinderConnected(iBinder);
    }

    @Override public void onServiceDisconnected(ComponentName componentName) {
      Log.i(TAG, "Service died");
    }
  }

  protected static class PendingRequest {
    protected RequestInfo request;
    protected ConfigCallback listener;
  }

  CountDownLatch connectLatch;
  final Context context;

  public ConfigClientBase(Context ctx) {
    // The application context is preferred for the binding. The given context is the fallback when
    // it has none.
    Context appCtx = ctx.getApplicationContext();
    if (appCtx != null) {
      context = appCtx;
    } else {
      context = ctx;
    }

    bindService();
  }

  protected void unbindService() {
    context.unbindService(connection);
  }

  protected void bindService() {
    new BindThread(this).start();
  }

  protected abstract void onBinderConnected(IBinder iBinder);
}
