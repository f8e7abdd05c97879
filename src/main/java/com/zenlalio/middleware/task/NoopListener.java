package com.zenlalio.middleware.task;

/**
 * Passes the outcome of the request sent from DataTask on to the task's listener.
 */
final class NoopListener implements StatusListener {

    final DataTask task;

    NoopListener(final DataTask msgTask) {
        task = msgTask;
    }

    @Override
    public void onSuccess() {
        task.listener.onSuccess();
    }

    @Override
    public void onFailure() {
        task.listener.onFailure();
    }
}
