/*
 * Binder-side listener that forwards each state change to its ConfigCallback. When the callback
 * has a handler, the change is posted there so it runs on that looper; otherwise it is called
 * directly on the incoming call's thread.
 */
package com.dalrira.configcenter.proxy;

import android.os.Bundle;
import android.os.Message;

import com.dalrira.configcenter.proxy.internal.IConfigStateListener;

class ListenerStub extends IConfigStateListener.ConfigStateListenerStub {
  final ConfigCallback listener;

  ListenerStub(ConfigCallback callback) {
    listener = callback;
  }

  @Override public void onStateChanged(Bundle bundle) {
    if (listener.handler != null) {
      Message.obtain(listener.handler, 0, 0, 0, bundle).sendToTarget();
    } else {
      listener.onStateChanged(bundle);
    }
  }

  @Override public Bundle getState() {
    return listener.getState();
  }
}
