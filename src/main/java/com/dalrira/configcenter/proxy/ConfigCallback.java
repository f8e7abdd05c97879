package com.dalrira.configcenter.proxy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalrira.configcenter.proxy.internal.IConfigStateListener;

public class ConfigCallback {
  IConfigStateListener stateListener;
  Handler handler;

  public ConfigCallback() {
    // Uses the creating thread's looper. On a thread without one, myLooper is null and callbacks
    // run on binder threads.
    this(Looper.myLooper());
  }

  public ConfigCallback(Looper looper) {
    // The same stub object is sent on every register and unregister call for this callback.
    stateListener = new ListenerStub(this);
    if (looper != null) {
      handler = new ResultHandler(this, looper);
    }
  }

  /**
   * Default null; the getState reply then carries a 0 presence flag.
   */
  public Bundle getState() {
    return null;
  }

  /**
   * The method would be called every time the request state changed. When a looper was given,
   * it is invoked on that looper's thread.
   *
   * @param bundle Data of the state
   */
  public void onStateChanged(Bundle bundle) {

  }
}
