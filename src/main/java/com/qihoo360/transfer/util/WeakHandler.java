/*
 * A Handler that holds its target only through a WeakReference and forwards each message, together
 * with the target, to a subclass callback. Messages that arrive after the target has been
 * collected are dropped without notice.
 */
package com.qihoo360.transfer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<WeakTarget> extends Handler {
    protected final WeakReference<WeakTarget> mTarget;

    public WeakHandler(WeakTarget target) {
        mTarget = new WeakReference<>(target);
    }

    public WeakHandler(@NonNull Looper looper, WeakTarget target) {
        super(looper);
        mTarget = new WeakReference<>(target);
    }

    protected abstract void handleMessage(WeakTarget weakTarget, @NonNull Message msg);

    @Override
    public final void handleMessage(@NonNull Message msg) {
        // The local variable keeps the target strongly reachable for the whole callback once it
        // has been resolved here.
        WeakTarget target = mTarget.get();
        if (target != null) {
            handleMessage(target, msg);
        }
    }
}
