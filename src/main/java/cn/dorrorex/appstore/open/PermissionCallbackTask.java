/*
 * Runnable posted to the main handler that invokes the permission callback held by its wait task.
 */
package cn.dorrorex.appstore.open;

class PermissionCallbackTask implements Runnable {
    PermissionWaitTask task;
    
    PermissionCallbackTask(PermissionWaitTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        this.task.callback.callback();
    }
}
