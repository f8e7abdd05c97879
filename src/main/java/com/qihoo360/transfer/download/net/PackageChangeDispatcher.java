/*
 * Relays package added, removed and replaced events to each DownloadCallback in the manager as
 * onStarted, onPaused and onFailed respectively, passing the package name. Each method iterates
 * over a copy of the list, so callbacks may unregister themselves during the call, and each skips
 * null callbacks.
 */
package com.qihoo360.transfer.download.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class PackageChangeDispatcher implements PackageChangeListener {
    final DownloadManager manager;

    PackageChangeDispatcher(final DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPackageAdded(final String pkg) {
        List<DownloadCallback> listeners = new ArrayList<DownloadCallback>(
                this.manager.downloadListeners);
        for (DownloadCallback listener : listeners) {
            // With an empty pkg no callback is invoked at all; the other two methods apply the
            // same check.
            if (listener != null && !TextUtils.isEmpty(pkg)) {
                listener.onStarted(pkg);
            }
        }
    }

    @Override
    public void onPackageRemoved(final String pkg) {
        List<DownloadCallback> listeners = new ArrayList<DownloadCallback>(
                this.manager.downloadListeners);
        for (DownloadCallback listener : listeners) {
            if (listener != null && !TextUtils.isEmpty(pkg)) {
                listener.onPaused(pkg);
            }
        }
    }

    @Override
    public void onPackageReplaced(final String pkg) {
        List<DownloadCallback> listeners = new ArrayList<DownloadCallback>(
                this.manager.downloadListeners);
        for (DownloadCallback listener : listeners) {
            if (listener != null && !TextUtils.isEmpty(pkg)) {
                listener.onFailed(pkg);
            }
        }
    }
}
