/*
 * Loads the ad core once per process and hands out the resulting NativeLoaderFactory. load submits
 * a background task that builds the factory through TaskManager, plus a second task that waits for
 * it. awaitCore blocks on that Future and caches the result in a static field. initWithAppKey
 * updates the shared Config context and app key before loading, because the core task reads them
 * from Config.
 */
package com.ak.torch.shell.core;

import android.content.Context;
import android.text.TextUtils;

import com.ak.threadpool.kernel.PriorityCallable;
import com.ak.threadpool.kernel.PriorityRunnable;
import com.ak.torch.common.base.Config;
import com.ak.torch.common.task.CoreLoadable;
import com.ak.torch.common.task.TaskManager;
import com.ak.torch.shell.base.TorchUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Loader
 */

public class CoreLoader implements CoreLoadable {
    /**
     * Volatile so that the unsynchronized null checks in isLoaded, load and awaitCore see a value
     * set by another thread.
     */
    private static volatile NativeLoaderFactory core;
    private static CoreLoader instance;
    private Future<NativeLoaderFactory> coreFuture;

    private CoreLoader() {
        // The single instance registers itself with TaskManager as a CoreLoadable when it is
        // constructed.
        TaskManager.getInstance().register(this);
    }

    public static CoreLoader getInstance() {
        if (instance == null) {
            synchronized (CoreLoader.class) {
                if (instance == null) {
                    instance = new CoreLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 内核是否已加载
     *
     * @return 内核已加载时返回true
     */
    @Override
    public final boolean isLoaded() {
        return core != null;
    }

    /**
     * Submits the core-loading task. It is skipped while a load is pending or has succeeded
     * (coreFuture set) or once the core is present; a failed load is submitted again.
     */
    @Override
    public final void load() {
        // Example: on the first call coreFuture is null, so the task is submitted; a second call
        // while that task runs finds it not done, so failed returns false and nothing is
        // resubmitted.
        if (coreFuture == null || failed(coreFuture)) {
            if (core == null) {
                coreFuture = TaskManager.getInstance().submit(new PriorityCallable<NativeLoaderFactory>("core", 100) {
                    @Override
                    public NativeLoaderFactory call() throws Exception {
                        return new NativeLoaderFactory(TaskManager.getInstance().loadCore(Config.CONTEXT, Config.APPKEY));
                    }
                });
                // This task stores the result in core even when no caller is waiting; its errors
                // are only logged, and only in debug mode.
                TaskManager.getInstance().execute(new PriorityRunnable("init", 100) {
                    @Override
                    public void run() {
                        try {
                            awaitCore();
                        } catch (Throwable e) {
                            TorchUtils.logWithThrowable("内核初始化失败", e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true only for a completed Future whose get throws, such as an ExecutionException
     * from a failed load or a cancellation.
     */
    private static boolean failed(Future<?> future) {
        if (!future.isDone()) {
            return false;
        }
        try {
            future.get();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    final NativeLoaderFactory awaitCore() throws InterruptedException, ExecutionException {
        if (core == null) {
            synchronized (CoreLoader.class) {
                if (core == null) {
                    // Checked twice, the second time under the class lock, so only one thread
                    // copies the result. A failed load throws here and leaves core null, so a
                    // later load submits the task again.
                    core = coreFuture.get();
                    coreFuture = null;
                }
            }
        }
        return core;
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public final NativeLoaderFactory init(Context context) throws InterruptedException, ExecutionException {
        return initWithAppKey(context, Config.APPKEY);
    }

    /**
     * 初始化
     *
     * @param context context
     * @param appKey  appKey
     */
    public final NativeLoaderFactory initWithAppKey(Context context, String appKey) throws InterruptedException, ExecutionException {
        // A null context or an empty appKey keeps the current Config value.
        if (context != null) {
            Config.CONTEXT = context;
        }
        if (!TextUtils.isEmpty(appKey)) {
            Config.APPKEY = appKey;
        }
        load();
        // Blocks the calling thread until the core task finishes or fails.
        return awaitCore();
    }
}
