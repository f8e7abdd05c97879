/*
 * Runs a callback's onResult on the looper it was built with, taking the result Bundle from the
 * message object.
 */
package com.dalrira.configcenter.proxy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CallbackHandler extends Handler {
    final ResultCallback owner;

    CallbackHandler(ResultCallback owner, Looper loop) {
        super(loop);
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        owner.onResult((Bundle)msg.obj);
    }

}
