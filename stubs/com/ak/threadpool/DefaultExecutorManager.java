// Stand-in for the Torch ad SDK's thread pool (an ad network's library): runs work on the main thread.
package com.ak.threadpool;

import android.os.Handler;
import android.os.Looper;

public class DefaultExecutorManager {

    private static final DefaultExecutorManager INSTANCE = new DefaultExecutorManager();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static DefaultExecutorManager getInstance() {
        return INSTANCE;
    }

    /** Runs at once when already on the main thread, else posts. */
    public void forMainNow(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    public void forMain(Runnable runnable) {
        main.post(runnable);
    }
}
