/*
 * Handler bound to a callback's looper that takes the Bundle carried in a message's obj and passes
 * it to the callback's onStateChanged.
 */
package com.dalrira.configcenter.proxy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResultHandler extends Handler {
  final ConfigCallback listener;

  ResultHandler(ConfigCallback callback, Looper looper) {
    super(looper);
    listener = callback;
  }

  @Override public void handleMessage(Message msg) {
    listener.onStateChanged((Bundle) msg.obj);
  }
}
