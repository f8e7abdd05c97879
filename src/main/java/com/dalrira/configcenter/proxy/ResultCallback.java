package com.dalrira.configcenter.proxy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalrira.configcenter.proxy.internal.ConfigStateListener;

/**
 * Result callback for the connection to ConfigCenter.
 * 
 * Results are delivered on the given looper, or directly on the binder
 * thread when there is no looper.
 */
public class ResultCallback {
    ConfigStateListener stateListener;
    Handler handler;

    /**
     * Uses the calling thread's looper; on a thread without one, results run on the binder thread.
     */
    public ResultCallback() {
        this(Looper.myLooper());
    }

    public ResultCallback(Looper looper) {
        // This binder object is what the service holds and calls back into.
        stateListener = new StateListenerStub(this);
        if(looper != null) {
            handler = new CallbackHandler(this, looper);
        }
    }
    
    /**
     * Called when result acquired
     */
    public void onResult(Bundle result) {
        
    }
    
    /**
     * Sent to the service through getConfig. Null by default, which travels as an absent bundle.
     */
    public Bundle getResultExtras() {
        return null;
    }
}
