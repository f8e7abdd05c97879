/*
 * Worker listener for the app fragment: on start it obtains the BackupManager instance using the
 * application context, it ignores every message, and on stop it refreshes the fragment's adapter2
 * list.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.backup.BackupManager;
import com.qihoo360.transfer.worker.api.WorkerListener;

final class AppCallback implements WorkerListener {

    final AppFragment fragment;

    AppCallback(AppFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
        BackupManager.getInitializedInstance(TransferApplication.getInstance()
                .getApplicationContext());
    }

    @Override
    public final void onMessage(Object message) {

    }

    @Override
    public final void onStop() {
        // The fragment's adapter2 must already be set by the time the worker stops.
        this.fragment.adapter2.notifyDataSetChanged();
    }
}
