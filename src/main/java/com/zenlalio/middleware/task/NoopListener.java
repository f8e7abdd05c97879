package com.zenlalio.middleware.task;

/**
 * Ignores both outcomes of the request sent from DataTask.
 */
final class NoopListener implements StatusListener {

    final DataTask task;

    NoopListener(final DataTask msgTask) {
        task = msgTask;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }
}
