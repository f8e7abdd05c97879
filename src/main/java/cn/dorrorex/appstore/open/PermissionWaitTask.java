package cn.dorrorex.appstore.open;

import java.util.concurrent.TimeUnit;

/**
 * Waits for the permission result and runs the callback on the main thread if granted.
 */
class PermissionWaitTask implements Runnable {
    final SDKManager manager;
    final SDKManager.RequestPermissionCallback callback;
    PermissionWaitTask(SDKManager manager, SDKManager.RequestPermissionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Blocks the background thread for up to 30 seconds. On timeout or interrupt,
            // grantResult keeps its earlier value.
            manager.countDownLatch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // The callback is posted to the main handler and never runs on this thread.
        if (manager.grantResult) {
            manager.eventCenter.mainHandler.post(new PermissionCallbackTask(this));
        }
    }
}
