/*
 * Binder-side listener for one ResultCallback: a config change is posted to the callback's
 * handler, or delivered on the calling binder thread when there is no handler, and getConfig
 * returns the callback's extras.
 */
package com.dalrira.configcenter.proxy;

import android.os.Bundle;
import android.os.Message;

import com.dalrira.configcenter.proxy.internal.ConfigStateListenerStub;

class StateListenerStub extends ConfigStateListenerStub {

    final ResultCallback owner;

    StateListenerStub(ResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onConfigChanged(Bundle config) {
        if (owner.handler != null) {
            Message.obtain(owner.handler, 0, 0, 0, config).sendToTarget();
        } else {
            owner.onResult(config);
        }
    }

    @Override
    public Bundle getConfig() {
        return owner.getResultExtras();
    }
}
