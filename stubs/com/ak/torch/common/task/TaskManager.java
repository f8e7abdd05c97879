// Stand-in for the Torch ad SDK's task manager (an ad network): runs the shell's tasks; its ad core can't be had, so loading it fails.
package com.ak.torch.common.task;

import android.content.Context;

import com.ak.threadpool.kernel.PriorityCallable;
import com.ak.threadpool.kernel.PriorityRunnable;
import com.ak.torch.common.bridge.BridgeObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private CoreLoadable loadable;

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void register(CoreLoadable coreLoadable) {
        loadable = coreLoadable;
    }

    public <T> Future<T> submit(PriorityCallable<T> callable) {
        return executor.submit(callable);
    }

    public void execute(PriorityRunnable runnable) {
        executor.execute(runnable);
    }

    /** The Torch ad core is a separate download that this device doesn't have. */
    public BridgeObject loadCore(Context context, String appKey) throws Exception {
        throw new IllegalStateException("Torch ad core not available");
    }
}
